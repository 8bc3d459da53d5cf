/*
 * Runs the app's main screen, where a bottom navigation bar switches four tab fragments in one
 * container, plus four more pages whose back action returns to the More tab. Every switch goes
 * through replaceFragment, which posts the swap to the main thread, stores the new fragment in
 * activeFragment and then retitles the toolbar; getActiveFragment turns that field back into an
 * ACTIVE_VIEW for the back button and the title. On creation it also makes sure an FCM token is
 * cached and the "all" topic is subscribed, and connects the app-wide chat client if none exists;
 * onDestroy shuts that client down.
 */
package com.renvonix.user.android.view.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renvonix.user.android.App;
import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.common.utils.StringHelper;
import com.renvonix.user.android.controller.api.TaskCompletionListener;
import com.renvonix.user.android.view.activity.base.BaseActivity;
import com.renvonix.user.android.view.activity.chat.ChatClientManager;
import com.renvonix.user.android.view.fragment.DirectoryFragment;
import com.renvonix.user.android.view.fragment.MessageFragment;
import com.renvonix.user.android.view.fragment.MoreFragment;
import com.renvonix.user.android.view.fragment.NewsFragment;
import com.renvonix.user.android.view.fragment.more.AboutUsFragment;
import com.renvonix.user.android.view.fragment.more.EmergencyFragment;
import com.renvonix.user.android.view.fragment.more.FAQFragment;
import com.renvonix.user.android.view.fragment.more.PrivacyPolicyFragment;

public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";

	/**
	 * The first four values match the bottom navigation tabs; the last four are the pages that
	 * show an up arrow and lead back to MORE.
	 */
	public enum ACTIVE_VIEW {
		DIRECTORY, NEWS, MESSAGE, MORE, FAQ, EMERGENCY, PRIVACYPOLICY, ABOUTUS
	}

	/* Method Override */

	@Override
	public void onDestroy() {
		// The shutdown runs here, not posted, so that an activity recreated right after this one
		// finds no client. Clearing the app-wide client makes the next checkTwilioClient connect
		// again.
		chatClientManager.shutdown();
		App.get().getChatClientManager().setChatClient(null);
		
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUI();

		// Selecting the item fires mOnNavigationItemSelectedListener, so this is what puts the
		// first DirectoryFragment on screen; it must come after initUI has set the listener.
		navigation.setSelectedItemId(R.id.action_directory);
		checkFCMStatus();
		checkTwilioClient();
	}

	@Override
	public void onBackPressed() {
		ACTIVE_VIEW active_view = getActiveFragment();
		// The four pages reached beyond More go back to the More tab instead of leaving the
		// activity; tabs fall through to the default back behaviour.
		if (active_view == ACTIVE_VIEW.FAQ || active_view == ACTIVE_VIEW.EMERGENCY || active_view == ACTIVE_VIEW.PRIVACYPOLICY || active_view == ACTIVE_VIEW.ABOUTUS) {
			replaceFragment(ACTIVE_VIEW.MORE);
		} else {
			super.onBackPressed();
		}	
	}

	/* Define Variable */

	public BottomNavigationView navigation;
	/**
	 * Null until the first posted swap runs, in which case getActiveFragment returns null.
	 */
	private Fragment activeFragment;

	/* Define Method */

	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Returning true marks the tapped item as selected; an unknown id returns false and
			// the highlighted tab stays as it was.
			switch (item.getItemId()) {
				case R.id.action_directory:
					replaceFragment(ACTIVE_VIEW.DIRECTORY);
					return true;

				case R.id.action_news:
					replaceFragment(ACTIVE_VIEW.NEWS);
					return true;

				case R.id.action_message:
					replaceFragment(ACTIVE_VIEW.MESSAGE);
					return true;

				case R.id.action_more:
					replaceFragment(ACTIVE_VIEW.MORE);
					return true;
			}
			return false;
		}
	};

	private void initUI() {
		// Action bar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Guards against getSupportActionBar returning null; the empty title is replaced by
		// showActionBar after the first swap.
		try {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setTitle("");
		} catch (Exception e) {
		}

		// The up arrow shown on the four deeper pages goes through onBackPressed, so it takes the
		// same route back to MORE.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		navigation = findViewById(R.id.navigation);
		navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
	}

	/**
	 * Works in two passes: with no cached token it requests one asynchronously, stores it and
	 * calls itself again; with a token it subscribes to the "all" topic unless the cached flag
	 * says that already succeeded.
	 */
	private void checkFCMStatus() {
		String token = CachedData.getString(CachedData.kFCMToken, "");
		if (StringHelper.isEmpty(token)) {
			// Get token of FCM first
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
				@Override
				public void onComplete(@NonNull Task<InstanceIdResult> task) {
					// A failed or empty token request stops here with nothing cached, so the next
					// launch asks again.
					if (!task.isSuccessful()) {
						return;
					}

					if (task.getResult() == null) return;
					// Get new Instance ID token
					String token = task.getResult().getToken();
					CachedData.setString(CachedData.kFCMToken, token);

					// The second pass now finds the cached token and goes on to the topic
					// subscription.
					checkFCMStatus();
				}
			});

			return;
		}

		Log.e(TAG, "FCM token available");
		// Subscribe to "all"
		if (!CachedData.getBoolean(CachedData.kFCMSubscribed, false)) {
			FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(@NonNull Task<Void> task) {
					// The flag is set only when the task succeeded, so a failed subscription is tried
					// again on the next launch.
					if (task.isSuccessful()) CachedData.setBoolean(CachedData.kFCMSubscribed, true);
				}
			});
		}
	}

	/**
	 * Maps the fragment's concrete class to its enum value, for example a MoreFragment gives MORE;
	 * returns null when no fragment has been shown yet.
	 */
	private ACTIVE_VIEW getActiveFragment() {
		if (activeFragment instanceof DirectoryFragment) {
			return ACTIVE_VIEW.DIRECTORY;
		} else if (activeFragment instanceof NewsFragment) {
			return ACTIVE_VIEW.NEWS;
		} else if (activeFragment instanceof MessageFragment) {
			return ACTIVE_VIEW.MESSAGE;
		} else if (activeFragment instanceof MoreFragment) {
			return ACTIVE_VIEW.MORE;
		} else if (activeFragment instanceof FAQFragment) {
			return ACTIVE_VIEW.FAQ;
		} else if (activeFragment instanceof EmergencyFragment) {
			return ACTIVE_VIEW.EMERGENCY;
		} else if (activeFragment instanceof PrivacyPolicyFragment) {
			return ACTIVE_VIEW.PRIVACYPOLICY;
		} else if (activeFragment instanceof AboutUsFragment) {
			return ACTIVE_VIEW.ABOUTUS;
		}

		return null;
	}

	public void replaceFragment(final ACTIVE_VIEW nActive) {
		ACTIVE_VIEW active_view = getActiveFragment();

		// Tapping the tab that is already shown does nothing, so the fragment is not rebuilt.
		if (active_view == nActive) return;
		// The swap runs later on the main looper, so activeFragment and the toolbar only change
		// once the posted Runnable executes.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				switch (nActive) {
					case DIRECTORY:
						activeFragment = new DirectoryFragment(MainActivity.this);
						break;

					case NEWS:
						activeFragment = new NewsFragment(MainActivity.this);
						break;

					case MESSAGE:
						activeFragment = new MessageFragment(MainActivity.this);
						break;

					case MORE:
						activeFragment = new MoreFragment(MainActivity.this);
						break;

					case FAQ:
						activeFragment = new FAQFragment(MainActivity.this);
						break;

					case EMERGENCY:
						activeFragment = new EmergencyFragment(MainActivity.this);
						break;

					case PRIVACYPOLICY:
						activeFragment = new PrivacyPolicyFragment(MainActivity.this);
						break;

					case ABOUTUS:
						activeFragment = new AboutUsFragment(MainActivity.this);
						break;
				}

				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.llFragmentContainer, activeFragment);
				// Unlike commit, this does not throw if the activity state has already been saved;
				// the change can then be lost on restore.
				transaction.commitAllowingStateLoss();

				// Runs after activeFragment is reassigned, so the title and up arrow match the new
				// page.
				showActionBar();
			}
		});
	}

	private void showActionBar() {
		String title = getString(R.string.directory);
		boolean isUp = false;
		ACTIVE_VIEW active_view = getActiveFragment();
		// With no active fragment the defaults apply: the directory title and no up arrow.
		if(active_view != null){
			switch (getActiveFragment()) {
				case DIRECTORY:
					title = getString(R.string.directory);
					isUp = false;
					break;

				case NEWS:
					title = getString(R.string.news);
					isUp = false;
					break;

				case MESSAGE:
					title = getString(R.string.message);
					isUp = false;
					break;

				case MORE:
					title = getString(R.string.more);
					isUp = false;
					break;

				case FAQ:
					title = getString(R.string.faq);
					isUp = true;
					break;

				case EMERGENCY:
					title = getString(R.string.emergencies);
					isUp = true;
					break;

				case PRIVACYPOLICY:
					title = getString(R.string.privacy_policy);
					isUp = true;
					break;

				case ABOUTUS:
					title = getString(R.string.about_us);
					isUp = true;
					break;

			}
		}
		try {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(isUp);
			actionBar.setTitle(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Set by checkTwilioClient during onCreate; onDestroy calls shutdown on it.
     */
    private ChatClientManager chatClientManager;
	/**
	 * Connects only when the app-wide manager holds no client, so a client that is already
	 * connected is reused.
	 */
	public void checkTwilioClient(){
	    chatClientManager = App.get().getChatClientManager();
	    if(chatClientManager.getChatClient() == null){
	        initializeClient();
        }
    }

    private void initializeClient() {
	    chatClientManager.connectClient(new TaskCompletionListener<Void, String>() {
            @Override
            public void onSuccess(Void material) {

            }

            @Override
            public void onError(String failReason) {
                // The success callback is empty; on failure the reason is only logged, with no
                // retry.
                showProgressDialog(false);
                Log.e(TAG, "Error connecting chatClientManager: " + failReason);
            }
        });
    }
}
