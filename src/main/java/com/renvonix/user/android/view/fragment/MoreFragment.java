/*
 * Shows a fixed menu of four entries and opens a screen in the host activity when one is tapped.
 * initVariable builds the entries in a set order. gotoSubActivity maps each tapped position to a
 * MainActivity view by that same order.
 */
package com.renvonix.user.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renvonix.user.android.R;
import com.renvonix.user.android.model.MoreItem;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.adapter.MoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends Fragment {

    public static final String TAG = "AccountFragment";

    private MainActivity activity;

    private ListView lstMore;
    private List<MoreItem> mItems;
    private MoreAdapter mAdapter;

    public MoreFragment() {

    }

    /**
     * onCreate sets activity again from the host, so a fragment that the system rebuilds through
     * the no-argument constructor has it too; the adapter and navigation use it.
     */
    public MoreFragment(MainActivity activity) {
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
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);

        initVariable();
        initUI(rootView);

        return rootView;
    }

    // 기본 초기화
    private void initVariable() {
        // The order here defines positions 0 to 3, which gotoSubActivity switches on, so the two
        // must be reordered together.
        mItems = new ArrayList<>();
        mItems.add(new MoreItem(getString(R.string.faq), R.drawable.ic_menu_faq));
        mItems.add(new MoreItem(getString(R.string.emergencies), R.drawable.ic_menu_emergency));
        mItems.add(new MoreItem(getString(R.string.privacy_policy), R.drawable.ic_menu_privacy_policy));
        mItems.add(new MoreItem(getString(R.string.about_us), R.drawable.ic_menu_about_us));

        mAdapter = new MoreAdapter(activity, mItems);
    }

    // UI 초기화
    private void initUI(View view) {
        lstMore = view.findViewById(R.id.lst_more);
        lstMore.setAdapter(mAdapter);
        lstMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index into mItems.
                gotoSubActivity(position);
            }
        });
    }

    /**
     * Asks the host activity to swap in the matching view; positions outside 0 to 3 do nothing.
     */
    private void gotoSubActivity(int pos) {
        switch (pos) {
            case 0:
                activity.replaceFragment(MainActivity.ACTIVE_VIEW.FAQ);
                break;

            case 1:
                activity.replaceFragment(MainActivity.ACTIVE_VIEW.EMERGENCY);
                break;

            case 2:
                activity.replaceFragment(MainActivity.ACTIVE_VIEW.PRIVACYPOLICY);
                break;

            case 3:
                activity.replaceFragment(MainActivity.ACTIVE_VIEW.ABOUTUS);
                break;
        }
    }
}
