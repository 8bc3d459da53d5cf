/*
 * Shows a list of emergency entries fetched from the server under a resized banner. onCreateView
 * creates the backing list and adapter, binds them to the ListView, then schedules getEmergency.
 * getEmergency fetches on a worker thread into a separate list and copies the result into
 * mEmergency on the UI thread. mEmergency is the list given to the adapter, so it is changed in
 * place and each change is followed by notifyDataSetChanged.
 */
package com.renvonix.user.android.view.fragment.more;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.controller.api.ApiClient;
import com.renvonix.user.android.model.Emergency;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.adapter.EmergencyAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmergencyFragment extends Fragment {
	
	public static final String TAG = "EmergencyFragment";
	
	private MainActivity activity;
	
	private ListView lstEmergency;
	
	private List<Emergency> mEmergency;
	
	private EmergencyAdapter mAdapter;
	
	public EmergencyFragment() {
		
	}
	
	public EmergencyFragment(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also set when the system rebuilds this fragment through the no-argument constructor.
		activity = (MainActivity) getActivity();
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_emergency, container, false);
		
		// initVariable must run before initUI, since initUI sets mAdapter on the ListView.
		initVariable();
		initUI(view);
		
		// The Handler is created on the main thread, so getEmergency runs there 200 ms after the
		// view is returned, while the list is still empty.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				getEmergency();
			}
			
		}, 200);
		
		return view;
	}
	
	private void initVariable() {
		
		mEmergency = new ArrayList<Emergency>();
		
		mAdapter = new EmergencyAdapter(activity, mEmergency);
	}
	
	private void initUI(View view) {
		
		int width = CachedData.getInt(CachedData.kWidth, 0);
		
		if (width > 0) {
			
			ImageView banner = view.findViewById(R.id.img_banner);
			
			// Banner height is 2/5 of the screen width
			ViewGroup.LayoutParams params = banner.getLayoutParams();
			params.height = width * 2 / 5;
			banner.setLayoutParams(params);
		}
		
		lstEmergency = view.findViewById(R.id.lst_emergency);
		
		lstEmergency.setAdapter(mAdapter);
	}
	
	private void getEmergency() {
		
		Log.e(TAG, "getEmergency");
		
		// This list is filled off the main thread and only copied into mEmergency inside
		// runOnUiThread, so the adapter's list is never changed from the worker thread.
		final List<Emergency> list = new ArrayList<Emergency>();
		
		activity.showProgressDialog(true);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Try the request at most twice
				for (int i = 0; i < 2; i ++) {
					
					if (ApiClient.getEmergencies(list)) {
						break;
					}
				}
				
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// This runs whether or not a request succeeded; after two failures the
						// screen shows whatever list then holds, possibly nothing.
						activity.showProgressDialog(false);
						
						mEmergency.clear();
						mEmergency.addAll(list);
						
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
