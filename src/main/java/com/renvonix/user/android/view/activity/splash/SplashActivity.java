/*
 * Entry screen that caches a device identifier once and the screen width, waits at least half a
 * second, then opens the guideline on first run or MainActivity afterwards. The identifier is
 * taken from ANDROID_ID only when none is cached yet, and the width is read on a separate thread.
 * The next screen starts with a cleared task, so the splash cannot be reached by pressing back.
 */
package com.renvonix.user.android.view.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.common.utils.StringHelper;
import com.renvonix.user.android.view.activity.base.BaseActivity;
import com.renvonix.user.android.view.activity.main.MainActivity;

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";

	/**
	 * T0 is the start time in milliseconds and T1 the time elapsed when the worker thread runs.
	 */
	private long T0, T1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// 1. Generate device UUID
		String deviceUUID = CachedData.getString(CachedData.kDeviceUUID, "");
		// The identifier is read only when none is cached, so later launches reuse the stored
		// value.
		if (StringHelper.isEmpty(deviceUUID)) {
			deviceUUID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			CachedData.setString(CachedData.kDeviceUUID, deviceUUID);
		}
		Log.e(TAG, deviceUUID);

		// 2. Get device width
		new Thread(new Runnable() {
			public void run() {
				DisplayMetrics display = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(display);
				int width = display.widthPixels;
				// A zero width is never written, so any width cached before stays in place.
				if (width == 0) return;
				CachedData.setInt(CachedData.kWidth, width);
			}

		}).start();

		SplashProcess();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Empty on purpose, so back does nothing while the splash is showing.
	 */
	@Override
	public void onBackPressed() {
	}

	void SplashProcess() {
		T0 = System.currentTimeMillis(); // Start time

		Thread thread = new Thread(new Runnable() {
			public void run() {

				try {
					T1 = System.currentTimeMillis() - T0;

					// Pads the wait to 500 ms in total; for example, if the thread starts 20 ms
					// after T0, T1 is 20 and it sleeps 480 ms.
					if (T1 < 500) {
						Thread.sleep(500 - T1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The flag is set by the start button in GuidelineActivity; while it is still
				// false every launch shows the guideline.
				if(!CachedData.getBoolean(CachedData.kReadGuideline, false)){
					gotoGuideline();
					return;
				}

				gotoMainActivity();
			}
		});
		thread.start();
	}

	public void gotoGuideline() {
		Intent myIntent = new Intent(SplashActivity.this, GuidelineActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(myIntent);
		finish();
	}

	public void gotoMainActivity() {
		Intent myIntent = new Intent(SplashActivity.this, MainActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(myIntent);
		finish();
	}
}
