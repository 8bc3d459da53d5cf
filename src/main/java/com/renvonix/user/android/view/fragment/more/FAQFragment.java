/*
 * Shows a list of frequently asked questions under a resized banner; tapping a row flips that
 * question's isExpanded flag and redraws the list. onCreateView creates mFAQ and its adapter,
 * binds them, then schedules getFAQs on the main thread 200 ms later. getFAQs fetches into a local
 * list on a worker thread with at most two attempts, then swaps the result into mFAQ on the UI
 * thread.
 */
package com.renvonix.user.android.view.fragment.more;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.controller.api.ApiClient;
import com.renvonix.user.android.model.FAQ;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.adapter.FAQAdapter;

import java.util.ArrayList;
import java.util.List;

public class FAQFragment extends Fragment {
	
	public static final String TAG = "FAQFragment";
	
	private MainActivity activity;
	
	private ListView lstFAQ;
	
	private List<FAQ> mFAQ;
	
	private FAQAdapter mAdapter;
	
	public FAQFragment() {
		
	}
	
	public FAQFragment(MainActivity activity) {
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
		
		View view = inflater.inflate(R.layout.fragment_faq, container, false);
		
		// Order matters: initUI sets mAdapter on the ListView, so the adapter must already exist.
		initVariable();
		initUI(view);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				getFAQs();
			}
			
		}, 200);
		
		return view;
	}
	
	private void initVariable() {
		
		mFAQ = new ArrayList<FAQ>();
		
		mAdapter = new FAQAdapter(activity, mFAQ);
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
		
		lstFAQ = view.findViewById(R.id.lst_faq);
		
		lstFAQ.setAdapter(mAdapter);
		lstFAQ.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes mFAQ directly, which matches the rows as long as the ListView
				// has no header views, because mFAQ is the adapter's own list.
				FAQ faq = mFAQ.get(position);
				faq.isExpanded = !faq.isExpanded;
				
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void getFAQs() {
		
		Log.e(TAG, "getFAQs");
		
		// A local list keeps the worker thread from touching mFAQ. The clear-then-addAll on the UI
		// thread replaces the previous contents, so a reload never duplicates entries.
		final List<FAQ> list = new ArrayList<FAQ>();
		
		activity.showProgressDialog(true);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Try the request at most twice
				for (int i = 0; i < 2; i ++) {
					
					if (ApiClient.getFAQs(list)) {
						break;
					}
				}
				
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// This is reached on success and after two failed attempts alike, so the
						// dialog is closed in both cases.
						activity.showProgressDialog(false);
						
						mFAQ.clear();
						mFAQ.addAll(list);
						
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
