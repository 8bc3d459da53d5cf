/*
 * Robolectric tests of the content pages against the backend's sample data: directory, company
 * detail, news, messages, FAQ and emergency numbers, plus one run with the backend down. Each test
 * starts MainActivity after caching a 500 px device width. open swaps in a page, advances the
 * clock past the page's delayed request and waits for the progress dialog to close before
 * returning the page's view. The row helpers build and bind item views straight from the adapters,
 * so checks do not depend on layout, and markers hands a screen a mocked map to collect the
 * markers it adds.
 */
package com.renvonix.user.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.view.activity.company.CompanyDetailActivity;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.activity.main.MainActivity.ACTIVE_VIEW;
import com.renvonix.user.android.view.activity.news.NewsDetailActivity;
import com.renvonix.user.android.view.fragment.DirectoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * Jobs 4, 5, 8, 9, 11 and 12 against the backend stand-in on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.deviceId();
        // The messages test expects a 200 px banner with this width cached.
        CachedData.setInt("device_width", 500);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean progressGone() {
        Dialog hud = ShadowDialog.getLatestDialog();
        // Returns false while no dialog has been shown, so the wait lasts until the first progress
        // dialog has appeared and then closed.
        return hud != null && !hud.isShowing();
    }

    private View open(ACTIVE_VIEW page) throws Exception {
        main.replaceFragment(page);
        // The page is swapped in and starts its request 200 ms later, showing its progress dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        TestSupport.waitFor(ContentTest::progressGone);
        return main.getSupportFragmentManager().findFragmentById(R.id.llFragmentContainer).getView();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static View row(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creating and binding a holder by hand gives the row for any position, including
        // positions the RecyclerView has not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(text(row(list, i), R.id.txt_name));
        return names;
    }

    /** Hands the screen a map, as Google Play services would, and returns its markers. */
    private static List<MarkerOptions> markers(OnMapReadyCallback screen) {
        GoogleMap map = mock(GoogleMap.class);
        // Without this stub getUiSettings on the mock would return null, so it returns another
        // mock instead.
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        // The map is ready only once the maps are set up, and with them CameraUpdateFactory
        try (MockedStatic<CameraUpdateFactory> ignored = mockStatic(CameraUpdateFactory.class)) {
            screen.onMapReady(map);
        }
        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        // Each call creates its own map mock, so the captured markers are only the ones added
        // during that onMapReady.
        verify(map, atLeastOnce()).addMarker(markers.capture());
        return markers.getAllValues();
    }

    @Test
    public void directoryFiltersTheFourRowsByCategoryAndMarksTheMap() throws Exception {
        View page = open(ACTIVE_VIEW.DIRECTORY);
        RecyclerView categories = page.findViewById(R.id.rc_category);
        // Index 0 is the All entry, so the three sample categories start at index 1.
        assertEquals(Arrays.asList("All", "Restaurants", "Shops", "Health"), names(categories));
        int[] rows = {R.id.rc_company, R.id.rc_company_2, R.id.rc_company_3, R.id.rc_company_4};
        // With All selected, every one of the four company rows shows the same four companies.
        for (int id : rows) assertEquals(4, names(page.findViewById(id)).size());
        DirectoryFragment directory = (DirectoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.llFragmentContainer);
        assertEquals(4, markers(directory).size());

        // Index 2 is Shops. Every row narrows to its two companies, the tapped category's text
        // turns white and All's text turns black.
        row(categories, 2).performClick();
        for (int id : rows) {
            assertEquals(new HashSet<>(Arrays.asList("Island Pharmacy", "Sunset Boutique")), new HashSet<>(names(page.findViewById(id))));
        }
        assertEquals(main.getColor(R.color.colorWhite), ((TextView) row(categories, 2).findViewById(R.id.txt_name)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.colorBlack), ((TextView) row(categories, 0).findViewById(R.id.txt_name)).getCurrentTextColor());
        // A fresh map handed over after filtering receives only the two shops' markers, the first
        // at its stored latitude.
        List<MarkerOptions> shops = markers(directory);
        assertEquals(2, shops.size());
        assertEquals(12.524, shops.get(0).getPosition().latitude, 1e-6);

        // Tapping All again restores all four companies.
        row(categories, 0).performClick();
        assertEquals(4, names(page.findViewById(R.id.rc_company)).size());
    }

    private CompanyDetailActivity company(int position) throws Exception {
        View page = open(ACTIVE_VIEW.DIRECTORY);
        row((RecyclerView) page.findViewById(R.id.rc_company), position).performClick();
        // follow starts the activity the tap requested, and the detail screen then loads its own
        // data behind a progress dialog.
        CompanyDetailActivity detail = (CompanyDetailActivity) TestSupport.follow(main);
        TestSupport.waitFor(ContentTest::progressGone);
        return detail;
    }

    @Test
    public void companyDetailShowsItsDataStatusAndContactTaps() throws Exception {
        CompanyDetailActivity grill = company(0);
        assertEquals("Harbour Grill", text(grill.getWindow().getDecorView(), R.id.txt_name));
        assertEquals("Restaurants", text(grill.getWindow().getDecorView(), R.id.txt_categories));
        assertEquals("1 Harbour Road", text(grill.getWindow().getDecorView(), R.id.txt_address));
        // The first company shows the online drawable for its operator status; the company in the
        // next test shows offline.
        assertEquals(R.drawable.bg_online, TestSupport.background(grill, R.id.vw_operator_status));

        grill.findViewById(R.id.txt_phone).performClick();
        // The phone row opens the dialer rather than placing a call, and the website row opens a
        // view intent for the stored address.
        Intent dial = shadowOf(grill).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100001", dial.getDataString());
        grill.findViewById(R.id.txt_email).performClick();
        TestSupport.assertMailChooser(shadowOf(grill).getNextStartedActivity(), "info@harbourgrill.example");
        grill.findViewById(R.id.txt_website).performClick();
        assertEquals("https://harbourgrill.example", shadowOf(grill).getNextStartedActivity().getDataString());

        List<MarkerOptions> marker = markers(grill);
        assertEquals(1, marker.size());
        // The single marker is placed at the company's stored coordinates.
        assertEquals(-70.0358, marker.get(0).getPosition().longitude, 1e-6);
    }

    @Test
    public void companyWithoutOperatorsOrContactsStaysOfflineAndIgnoresTaps() throws Exception {
        CompanyDetailActivity pharmacy = company(1);
        assertEquals("Island Pharmacy", text(pharmacy.getWindow().getDecorView(), R.id.txt_name));
        assertEquals(R.drawable.bg_offline, TestSupport.background(pharmacy, R.id.vw_operator_status));
        pharmacy.findViewById(R.id.txt_email).performClick();
        pharmacy.findViewById(R.id.txt_website).performClick();
        // With no email or website stored, these taps start nothing.
        assertNull(shadowOf(pharmacy).getNextStartedActivity());
    }

    @Test
    public void newsListWithDatesOpensDetail() throws Exception {
        ListView list = open(ACTIVE_VIEW.NEWS).findViewById(R.id.lst_news);
        assertEquals(2, list.getAdapter().getCount());
        // The date shows as two digits, two digits and four digits joined by slashes, the same on
        // the list row and on the detail screen.
        assertEquals("01/12/2026", text(row(list, 0), R.id.txt_date));
        list.performItemClick(row(list, 0), 0, 0);
        Activity detail = TestSupport.follow(main);
        assertTrue(detail instanceof NewsDetailActivity);
        assertEquals("New harbour walk opens", text(detail.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("01/12/2026", text(detail.getWindow().getDecorView(), R.id.txt_date));
        assertEquals("The harbour walk is open to everyone from Saturday.", text(detail.getWindow().getDecorView(), R.id.txt_body));
    }

    @Test
    public void messagesWithTitleContentAndDateUnderSizedBanner() throws Exception {
        View page = open(ACTIVE_VIEW.MESSAGE);
        assertEquals(200, page.findViewById(R.id.img_banner).getLayoutParams().height);
        ListView list = page.findViewById(R.id.lst_message);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Welcome", text(first, R.id.txt_title));
        assertEquals("Find the companies near you in the directory.", text(first, R.id.txt_message));
        assertEquals("10/12/2026", text(first, R.id.txt_date));
    }

    @Test
    public void faqItemsExpandAndCollapse() throws Exception {
        ListView list = open(ACTIVE_VIEW.FAQ).findViewById(R.id.lst_faq);
        assertEquals(2, list.getAdapter().getCount());
        // Answers start collapsed. A click toggles the answer, and the adapter keeps that state,
        // so a freshly built row reflects it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txt_answer).getVisibility());
        list.performItemClick(row(list, 0), 0, 0);
        View open = row(list, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.txt_answer).getVisibility());
        // A collapsed row still has its answer text set; the text is only hidden.
        assertEquals("Yes, the app is free to use.", text(row(list, 1), R.id.txt_answer));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txt_answer).getVisibility());
    }

    @Test
    public void emergencyNumbers() throws Exception {
        ListView list = open(ACTIVE_VIEW.EMERGENCY).findViewById(R.id.lst_emergency);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("911", text(row(list, 0), R.id.txt_phone));
    }

    @Test
    public void withTheBackendDownEveryListEndsEmpty() throws Exception {
        // Every page must still close its progress dialog, because open waits for that, and must
        // end with zero rows.
        TestSupport.withBackendDown(() -> {
            Consumer<Integer> none = count -> assertEquals(0, (int) count);
            View directory = open(ACTIVE_VIEW.DIRECTORY);
            none.accept(((RecyclerView) directory.findViewById(R.id.rc_company)).getAdapter().getItemCount());
            none.accept(((ListView) open(ACTIVE_VIEW.NEWS).findViewById(R.id.lst_news)).getCount());
            none.accept(((ListView) open(ACTIVE_VIEW.MESSAGE).findViewById(R.id.lst_message)).getCount());
            none.accept(((ListView) open(ACTIVE_VIEW.FAQ).findViewById(R.id.lst_faq)).getCount());
            none.accept(((ListView) open(ACTIVE_VIEW.EMERGENCY).findViewById(R.id.lst_emergency)).getCount());
        });
    }
}
