/*
 * Displays the privacy policy. onCreateView inflates the layout, scales the banner to two fifths
 * of the cached screen width when one is known, and loads a bundled HTML page into the WebView.
 */
package com.renvonix.user.android.view.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.view.activity.main.MainActivity;

public class PrivacyPolicyFragment extends Fragment {

	private static final String TAG = "PrivacyPolicyFragment";
	
	private MainActivity activity;
	
	public PrivacyPolicyFragment() {
		
	}
	
	public PrivacyPolicyFragment(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
		
		int width = CachedData.getInt(CachedData.kWidth, 0);
		
		// With no cached width, the default 0 fails this test and the banner keeps its layout
		// height; a width of 720 gives a height of 720 * 2 / 5 = 288.
		if (width > 0) {
			
			ImageView banner = view.findViewById(R.id.img_banner);
			
			// Banner height is 2/5 of the screen width
			ViewGroup.LayoutParams params = banner.getLayoutParams();
			params.height = width * 2 / 5;
			banner.setLayoutParams(params);
		}
		
		WebView webView = view.findViewById(R.id.web_view);
		// The page is loaded from the app's assets folder, so it appears without a network
		// connection.
		webView.loadUrl("file:///android_asset/privacypolicy.html");
		
		return view;
	}
}
