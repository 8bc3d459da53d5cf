/*
 * Shows a banner and a list of messages fetched from the server. onCreateView builds the adapter
 * and binds it to the list view, and 200 ms later getMessages fetches on a worker thread into a
 * local list. That list is then copied into mMessage on the UI thread, and the adapter is
 * notified.
 */
package com.renvonix.user.android.view.fragment;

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
import com.renvonix.user.android.model.Message;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {

    public static final String TAG = "NewsFragment";

    private MainActivity activity;

    private ListView lstMessage;
    private List<Message> mMessage;
    private MessageAdapter mAdapter;

    public MessageFragment() {

    }

    /**
     * onCreate sets activity again from the host, so a fragment that the system rebuilds through
     * the no-argument constructor has it too; getMessages dereferences it.
     */
    public MessageFragment(MainActivity activity) {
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
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);

        initVariable();
        initUI(rootView);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessages();
            }
        }, 200);

        return rootView;
    }

    //기본 초기화
    private void initVariable() {
        mMessage = new ArrayList<>();
        // mMessage is only cleared and refilled later, never replaced, so it stays the list object
        // this adapter was given.
        mAdapter = new MessageAdapter(getContext(), mMessage);
    }

    //화면 초기화
    private void initUI(View view) {
        // Banner height is two fifths of the cached width, so 1080 gives 432. With no cached width
        // (0), the layout's own height is kept.
        int deviceWidth = CachedData.getInt(CachedData.kWidth, 0);
        if (deviceWidth > 0) {
            ImageView bannerView = view.findViewById(R.id.img_banner);
            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            layoutParams.height = deviceWidth * 2 / 5;
            bannerView.setLayoutParams(layoutParams);
        }

        lstMessage = view.findViewById(R.id.lst_message);
        lstMessage.setAdapter(mAdapter);
    }

    //공지글을 받아온다
    private void getMessages() {
        Log.e(TAG, "getMessages");

        // The dialog is hidden in the UI callback after the fetch.
        activity.showProgressDialog(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Message> nlist = new ArrayList<>();
                // Makes up to two attempts; setting i to 2 ends the loop after the first success.
                for (int i = 0; i < 2; i++) {
                    if (ApiClient.getMessages(nlist)) {
                        i = 2;
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is hidden whatever the result; if no messages came back, the
                        // list is cleared and shows empty.
                        activity.showProgressDialog(false);

                        mMessage.clear();
                        mMessage.addAll(nlist);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
