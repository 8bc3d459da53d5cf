/*
 * Builds the about screen. It inflates the layout, sizes the top banner from the cached screen
 * width, and shows a bundled HTML page in a WebView. It also wires three rows to hand off to the
 * dialer, an email app or a browser. All setup happens in initUI, which onCreateView calls before
 * returning the view.
 */
package com.renvonix.user.android.view.fragment.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.view.activity.main.MainActivity;

public class AboutUsFragment extends Fragment {

	private static final String TAG = "AboutUsFragment";
	
	private MainActivity activity;
	
	public AboutUsFragment() {
		
	}
	
	public AboutUsFragment(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_about_us, container, false);
		
		initUI(view);
		
		return view;
	}
	
	private void initUI(View view) {
		
		// A width of 0 is the default when nothing is cached; it skips the resize and leaves the
		// banner at its layout height.
		int width = CachedData.getInt(CachedData.kWidth, 0);
		
		if (width > 0) {
			
			ImageView banner = view.findViewById(R.id.img_banner);
			
			// Banner height is 2/5 of the screen width
			ViewGroup.LayoutParams params = banner.getLayoutParams();
			// Multiplying before dividing keeps integer precision: 1079 gives 2158 / 5 = 431,
			// whereas 1079 / 5 * 2 would give 430.
			params.height = width * 2 / 5;
			banner.setLayoutParams(params);
		}
		
		WebView webView = view.findViewById(R.id.web_view);
		webView.loadUrl("file:///android_asset/aboutus.html");
		
		LinearLayout lay_contact = view.findViewById(R.id.layout_contact);
		LinearLayout lay_email = view.findViewById(R.id.layout_email);
		LinearLayout lay_website = view.findViewById(R.id.layout_website);
		
		lay_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Uri phoneUri = Uri.parse("tel:" + "5550123456");
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, phoneUri);
				startActivity(phoneIntent);
			}
		});
		
		lay_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				// The bare mailto: data with ACTION_SENDTO limits matches to email apps; the
				// recipient comes from EXTRA_EMAIL rather than from the URI.
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@company.example"});
				
				startActivity(Intent.createChooser(emailIntent, "Send Email"));
			}
		});

		lay_website.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent webIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.company.example"));
				startActivity(webIntent);
			}
		});
	}
}
