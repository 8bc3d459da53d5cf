/*
 * Shows a horizontal category strip, four horizontal company rows and a map of company markers,
 * and filters all of them by the chosen category. After the view is built, a delayed call fetches
 * categories on a worker thread, then companies, and each result is handed back to the UI thread.
 * updateView then fills the four display lists from mCompanies, and showMarkers draws the first
 * list on the map. The map arrives separately through onMapReady, so showMarkers is called from
 * both paths and draws only once the map exists. setSelectedId changes the filter and repeats
 * updateView without fetching again.
 */
package com.renvonix.user.android.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvonix.user.android.R;
import com.renvonix.user.android.controller.api.ApiClient;
import com.renvonix.user.android.model.Category;
import com.renvonix.user.android.model.Company;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.adapter.CategoryAdapter;
import com.renvonix.user.android.view.adapter.CompanyAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryFragment extends Fragment implements OnMapReadyCallback {

    public static final String TAG = "DirectoryFragment";

    private MainActivity activity;

    private RecyclerView rcCategory;
    private List<Category> mCategories;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Category id used to filter companies; 0 means all, matching the Category(0, ...) entry that
     * getCategories puts first.
     */
    private int selectedId;

    /**
     * Every company fetched from the server; updateView rebuilds the four display lists from it.
     */
    private List<Company> mCompanies;
    /**
     * Companies that pass the current filter, in server order; this is also the list drawn as map
     * markers.
     */
    private List<Company> mShowCompanies;
    private CompanyAdapter mAdapter;

    /**
     * Holds the same companies as mShowCompanies in shuffled order; lists 3 and 4 are further
     * shuffles, so all four rows show one set in different orders.
     */
    private List<Company> mShowCompanies2;
    private CompanyAdapter mAdapter2;

    private List<Company> mShowCompanies3;
    private CompanyAdapter mAdapter3;

    private List<Company> mShowCompanies4;
    private CompanyAdapter mAdapter4;

    private FrameLayout layoutMap;
    /**
     * Null until onMapReady runs; showMarkers returns early while it is null.
     */
    private GoogleMap mMap;

    public DirectoryFragment() {

    }

    /**
     * onCreate sets activity again from the host, so a fragment that the system rebuilds through
     * the no-argument constructor has it too; loading, adapters and layout managers use it.
     */
    public DirectoryFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_directory, container, false);

        // initVariable must run first because initUI binds the adapters it creates.
        initVariable();
        initUI(rootView);

        // The Handler is created on the main thread and posts back to it, so loading starts 200 ms
        // after the view is returned rather than inside onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCategories();
            }
        }, 200);

        return rootView;
    }

    // 기본 초기화
    private void initVariable() {
        selectedId = 0;
        
        mCategories = new ArrayList<>();
        mCategoryAdapter = new CategoryAdapter(this, mCategories);

        mCompanies = new ArrayList<>();
        mShowCompanies = new ArrayList<>();
        mShowCompanies2 = new ArrayList<>();
        mShowCompanies3 = new ArrayList<>();
        mShowCompanies4 = new ArrayList<>();

        mAdapter = new CompanyAdapter(activity, mShowCompanies);
        mAdapter2 = new CompanyAdapter(activity, mShowCompanies2);
        mAdapter3 = new CompanyAdapter(activity, mShowCompanies3);
        mAdapter4 = new CompanyAdapter(activity, mShowCompanies4);
    }

    // 화면 초기화
    private void initUI(View view) {
        rcCategory = view.findViewById(R.id.rc_category);
        rcCategory.setAdapter(mCategoryAdapter);
        rcCategory.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Turning off nested scrolling keeps this row out of the outer NestedScrollView's nested
        // scrolling; the company rows below do the same.
        rcCategory.setNestedScrollingEnabled(false);

        RecyclerView rcCompany = view.findViewById(R.id.rc_company);
        rcCompany.setAdapter(mAdapter);
        rcCompany.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rcCompany.setNestedScrollingEnabled(false);

        RecyclerView rcCompany2 = view.findViewById(R.id.rc_company_2);
        rcCompany2.setAdapter(mAdapter2);
        rcCompany2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rcCompany2.setNestedScrollingEnabled(false);

        RecyclerView rcCompany3 = view.findViewById(R.id.rc_company_3);
        rcCompany3.setAdapter(mAdapter3);
        rcCompany3.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rcCompany3.setNestedScrollingEnabled(false);

        RecyclerView rcCompany4 = view.findViewById(R.id.rc_company_4);
        rcCompany4.setAdapter(mAdapter4);
        rcCompany4.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rcCompany4.setNestedScrollingEnabled(false);

        // The map is a child fragment of this layout, and getMapAsync calls onMapReady later on
        // the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        layoutMap = view.findViewById(R.id.layout_map);
        layoutMap.setNestedScrollingEnabled(false);

        final NestedScrollView scrollView = view.findViewById(R.id.scroll_view);
        ImageView imgTrans = view.findViewById(R.id.img_trans);
        // This image sits in the map area and decides whether the page or the map gets drag
        // gestures.
        imgTrans.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // While a finger is down or moving, the scroll view is told not to
                        // intercept, so a drag here pans the map instead of scrolling the page;
                        // returning false leaves the event unconsumed.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_UP:
                        // On release, interception is allowed again and the event is consumed.
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    default:
                        return true;
                }
            }
        });
    }

    // 카테고리를 받아오기
    private void getCategories() {
        // The dialog stays up through getCompanies, whose UI callback hides it.
        activity.showProgressDialog(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled here and copied into mCategories on the UI thread, where its adapter
                // reads it.
                final List<Category> list = new ArrayList<>();
                // Makes up to two attempts; a true result sets i to 2, which ends the loop after
                // the first success.
                for (int i = 0; i < 2; i++) {
                    if (ApiClient.getCategories(list)) {
                        i = 2;
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the request ran, and then
                        // nothing is updated.
                        if (getActivity() == null) {
                            return;
                        }

                        mCategories.clear();
                        mCategories.addAll(list);
                        // An "all" entry with id 0 goes first, matching the selectedId 0 case in
                        // updateView.
                        mCategories.add(0, new Category(0, getString(R.string.all)));
                        // Companies are requested only after categories, so the strip is already
                        // filled when updateView shows it.
                        getCompanies();
                    }
                });
            }
        }).start();
    }

    // 업체를 받아오기
    private void getCompanies() {
        activity.showProgressDialog(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Refilled in place on the worker thread with the same two-attempt loop as
                // getCategories.
                mCompanies.clear();
                for (int i = 0; i < 2; i++) {
                    if (ApiClient.getCompanies(mCompanies)) {
                        i = 2;
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        // Hides the dialog that getCategories showed.
                        activity.showProgressDialog(false);
                        updateView();
                    }
                });
            }
        }).start();
    }

    // 화면 갱신
    private void updateView() {
        rcCategory.setVisibility(View.VISIBLE);
        mShowCompanies.clear();
        mShowCompanies2.clear();
        mShowCompanies3.clear();
        mShowCompanies4.clear();

        // With id 0, every company is kept. Otherwise a company is kept when its categories
        // contain the id: selectedId 3 keeps a company with categories [1, 3] and drops one with
        // [2].
        if (selectedId == 0) {
            mShowCompanies.addAll(mCompanies);
        } else {
            for (Company comp : mCompanies) {
                if (comp.categories.indexOf(selectedId) > -1) {
                    mShowCompanies.add(comp);
                }
            }
        }

        // Each of rows 2 to 4 copies the row before it and shuffles it, so they hold the same
        // companies as the first row in random orders that change on every updateView.
        mShowCompanies2.addAll(mShowCompanies);
        Collections.shuffle(mShowCompanies2);

        mShowCompanies3.addAll(mShowCompanies2);
        Collections.shuffle(mShowCompanies3);

        mShowCompanies4.addAll(mShowCompanies3);
        Collections.shuffle(mShowCompanies4);

        // Passes the current id to the category adapter, then refreshes every adapter because each
        // backing list was cleared and refilled in place.
        mCategoryAdapter.setId(selectedId);
        mCategoryAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        mAdapter3.notifyDataSetChanged();
        mAdapter4.notifyDataSetChanged();

        // The map is shown and its markers are redrawn for the filtered list.
        layoutMap.setVisibility(View.VISIBLE);
        showMarkers();
    }

    // 선택된 분류를 변경한다.
    public void setSelectedId(int id) {
        selectedId = id;
        updateView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Map toolbar, zoom buttons, location button, traffic and buildings are all turned off.
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setTrafficEnabled(false);
        mMap.setBuildingsEnabled(false);
        // Returning false keeps the map's default behaviour when a marker is clicked.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });

        LatLng oranjestad = new LatLng(12.19, -69.00);
        // Starts the camera at a fixed point at zoom level 10.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(oranjestad, 10));

        // Company data may already be loaded before the map is ready, and this call draws its
        // markers.
        showMarkers();
    }

    // 마커를 표시한다.
    private void showMarkers() {
        // Map and company data arrive independently; drawing waits until both exist. An empty
        // filtered list leaves the map with no markers.
        if (mMap == null) {
            return;
        }

        // Removes earlier markers before drawing, so a new filter leaves no markers from the last
        // one.
        mMap.clear();

        if (mShowCompanies.size() == 0) {
            return;
        }

        for (Company comp : mShowCompanies) {
            // Coordinates are stored as strings; parseDouble throws on null or non-numeric values.
            double latitude = Double.parseDouble(comp.latitude);
            double longitude = Double.parseDouble(comp.longitude);

            mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
        }
    }
}
