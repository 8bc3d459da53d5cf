/*
 * Robolectric tests that drive the real screens through four flows: first launch through the
 * splash and the three-page walkthrough into the main screen, the bottom tabs and the More menu
 * with back and up, the bundled HTML pages with their contact rows, and recreation of each main
 * page. The shown and assertBar helpers idle the main looper first, so pending fragment
 * transactions are committed before anything is checked.
 */
package com.renvonix.user.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.activity.splash.GuidelineActivity;
import com.renvonix.user.android.view.activity.splash.SplashActivity;
import com.renvonix.user.android.view.fragment.DirectoryFragment;
import com.renvonix.user.android.view.fragment.MoreFragment;
import com.renvonix.user.android.view.fragment.NewsFragment;
import com.renvonix.user.android.view.fragment.more.AboutUsFragment;
import com.renvonix.user.android.view.fragment.more.EmergencyFragment;
import com.renvonix.user.android.view.fragment.more.FAQFragment;
import com.renvonix.user.android.view.fragment.more.PrivacyPolicyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Jobs 1, 2, 3, 10, 13 and 14: start, walkthrough, main screen, More menu and its static pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.deviceId();
    }

    private static SplashActivity launch() {
        // setup() runs the splash through create, start and resume, so the returned activity has
        // already scheduled its hand-off.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstStartStoresDeviceThenWalkthroughLeadsToMain() throws Exception {
        // The manager exists before any screen starts because App.onCreate builds it when
        // Robolectric creates the application.
        assertNotNull(App.get().getChatClientManager());
        SplashActivity splash = launch();
        // 300 ms stays short of the 500 ms the splash waits, so no next activity may have been
        // started yet.
        Thread.sleep(300);
        assertNull("the splash waits 500 ms", shadowOf(splash).peekNextStartedActivity());
        GuidelineActivity guide = (GuidelineActivity) TestSupport.follow(splash);
        // By the time the walkthrough shows, the splash has cached the device id from TestSupport
        // and a positive screen width.
        assertEquals(TestSupport.DEVICE_ID, CachedData.getString("device_uuid", ""));
        assertTrue(CachedData.getInt("device_width", 0) > 0);

        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        View start = guide.findViewById(R.id.btn_get_started);
        assertEquals(View.GONE, start.getVisibility());
        // Only the last of the three pages, index 2, shows the start button and hides the swipe
        // hint. Going back to index 1 hides the button again.
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.img_swipe).getVisibility());
        pager.setCurrentItem(1, false);
        assertEquals(View.GONE, start.getVisibility());
        // Returns to the last page so the button is visible when it is clicked.
        pager.setCurrentItem(2, false);

        start.performClick();
        // Tapping start sets the flag that makes the splash skip the walkthrough, so the next
        // launch goes straight to MainActivity.
        assertTrue(CachedData.getBoolean("skip_guide_line", false));
        assertTrue(TestSupport.follow(guide) instanceof MainActivity);
        assertTrue("a later start skips the walkthrough", TestSupport.follow(launch()) instanceof MainActivity);
    }

    private static Fragment shown(MainActivity main) {
        // Idling runs the queued fragment transactions, so the container holds the fragment that
        // was just selected.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.llFragmentContainer);
    }

    private static void assertBar(MainActivity main, int title, boolean up) {
        ActionBar bar = main.getSupportActionBar();
        assertEquals(main.getString(title), bar.getTitle().toString());
        // DISPLAY_HOME_AS_UP is one bit of the display options, and masking it tells whether the
        // up arrow shows. The tests expect it only on the More subpages.
        assertEquals(up, (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    private static void openMoreItem(MainActivity main, int position) {
        ListView list = shown(main).getView().findViewById(R.id.lst_more);
        // performItemClick needs a row view, so one is built from the adapter for that position
        // instead of relying on laid-out children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void tabsAndMorePagesWithBackAndUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof DirectoryFragment);
        assertBar(main, R.string.directory, false);
        main.navigation.setSelectedItemId(R.id.action_news);
        assertTrue(shown(main) instanceof NewsFragment);
        assertBar(main, R.string.news, false);
        main.navigation.setSelectedItemId(R.id.action_more);
        assertTrue(shown(main) instanceof MoreFragment);
        assertBar(main, R.string.more, false);

        ListView list = shown(main).getView().findViewById(R.id.lst_more);
        assertEquals(4, list.getAdapter().getCount());
        int[] titles = {R.string.faq, R.string.emergencies, R.string.privacy_policy, R.string.about_us};
        Class<?>[] pages = {FAQFragment.class, EmergencyFragment.class, PrivacyPolicyFragment.class, AboutUsFragment.class};
        // Each of the four entries opens its page with the matching title and an up arrow, and
        // back returns to More every time.
        for (int i = 0; i < 4; i++) {
            openMoreItem(main, i);
            assertTrue(pages[i].isInstance(shown(main)));
            assertBar(main, titles[i], true);
            main.onBackPressed();
            assertTrue(shown(main) instanceof MoreFragment);
        }

        openMoreItem(main, 0);
        shown(main);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The up arrow is an ImageButton child of the toolbar, so clicking each such child presses
        // it without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue("the up arrow returns to More", shown(main) instanceof MoreFragment);
        assertBar(main, R.string.more, false);
    }

    @Test
    public void privacyPolicyAndAboutUsShowBundledPagesAndContactRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // replaceFragment switches to the page directly, without going through the More menu.
        main.replaceFragment(MainActivity.ACTIVE_VIEW.PRIVACYPOLICY);
        WebView web = shown(main).getView().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView only records the URL, so opening the asset proves the file it names
        // is bundled.
        assertNotNull(main.getAssets().open("privacypolicy.html"));

        main.replaceFragment(MainActivity.ACTIVE_VIEW.ABOUTUS);
        View page = shown(main).getView();
        assertEquals("file:///android_asset/aboutus.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertNotNull(main.getAssets().open("aboutus.html"));

        // Each contact row starts one activity, and getNextStartedActivity consumes it, so the
        // three checks read their own intents in order.
        page.findViewById(R.id.layout_contact).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550123456", dial.getDataString());
        page.findViewById(R.id.layout_email).performClick();
        TestSupport.assertMailChooser(shadowOf(main).getNextStartedActivity(), "contact@company.example");
        page.findViewById(R.id.layout_website).performClick();
        Intent web2 = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web2.getAction());
        assertEquals("http://www.company.example", web2.getDataString());
    }

    @Test
    public void everyPageSurvivesTheSystemRecreatingTheScreen() throws Exception {
        MainActivity.ACTIVE_VIEW[] pages = {MainActivity.ACTIVE_VIEW.DIRECTORY, MainActivity.ACTIVE_VIEW.NEWS,
                MainActivity.ACTIVE_VIEW.MESSAGE, MainActivity.ACTIVE_VIEW.MORE, MainActivity.ACTIVE_VIEW.FAQ,
                MainActivity.ACTIVE_VIEW.EMERGENCY};
        for (MainActivity.ACTIVE_VIEW page : pages) {
            // A fresh controller for every page, so each recreation starts from a newly set-up
            // MainActivity.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().replaceFragment(page);
            shown(controller.get());
            // The system builds the shown page again through its no-argument constructor
            controller.recreate();
            // 250 ms covers the 200 ms delay before a page starts its request and shows its
            // progress dialog. The next line then waits for that dialog to close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Whatever page was shown before, the recreated screen comes back on the directory.
            assertTrue(shown(controller.get()) instanceof DirectoryFragment);
        }
    }
}
