/*
 * Shows a banner and a list of news items fetched from the server, and opens a detail screen for a
 * tapped item. After the view is built, getNews runs 200 ms later and fetches on a worker thread
 * into a local list. On the UI thread it then replaces the contents of mNews and refreshes the
 * adapter. The click handler reads mNews by position, so the adapter and mNews must stay the same
 * list.
 */
package com.renvonix.user.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.controller.api.ApiClient;
import com.renvonix.user.android.model.News;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.activity.news.NewsDetailActivity;
import com.renvonix.user.android.view.adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {

    public static final String TAG = "NewsFragment";

    private MainActivity activity;

    private ListView lstNews;
    private List<News> mNews;
    private NewsAdapter mAdapter;

    public NewsFragment() {

    }

    /**
     * onCreate sets activity again from the host, so a fragment that the system rebuilds through
     * the no-argument constructor has it too; the adapter, the click handler and getNews use it.
     */
    public NewsFragment(MainActivity activity) {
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
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        initVariable();
        initUI(rootView);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getNews();
            }
        }, 200);

        return rootView;
    }

    //기본 초기화
    private void initVariable() {
        mNews = new ArrayList<>();
        // mNews is only cleared and refilled later, so the adapter keeps working on this same list
        // object.
        mAdapter = new NewsAdapter(activity, mNews);
    }

    //화면 초기화
    private void initUI(View view) {
        // Sets the banner height to two fifths of the cached width (1080 gives 432). If no width
        // is cached, the value is 0 and the layout height is kept.
        int deviceWidth = CachedData.getInt(CachedData.kWidth, 0);
        if (deviceWidth > 0) {
            ImageView bannerView = view.findViewById(R.id.img_banner);
            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            layoutParams.height = deviceWidth * 2 / 5;
            bannerView.setLayoutParams(layoutParams);
        }

        lstNews = view.findViewById(R.id.lst_news);
        lstNews.setAdapter(mAdapter);
        lstNews.setFocusable(false);
        lstNews.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lstNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mNews directly because the adapter is backed by that list.
                News news = mNews.get(position);

                Intent intent = new Intent(activity, NewsDetailActivity.class);
                // The whole News object is put in the extra under the key "news", so News must be
                // Serializable or Parcelable for this putExtra overload to compile.
                intent.putExtra("news", news);
                startActivity(intent);
            }
        });
    }

    //뉴스를 받아온다
    private void getNews() {
        Log.e(TAG, "getNews");

        // The dialog is hidden in the UI callback once the fetch ends.
        activity.showProgressDialog(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<News> nlist = new ArrayList<>();
                // Makes up to two attempts; a true result sets i to 2 and stops the loop.
                for (int i = 0; i < 2; i++) {
                    if (ApiClient.getNews(nlist)) {
                        i = 2;
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showProgressDialog(false);

                        // mNews is changed only on the UI thread, after the worker has filled
                        // nlist completely, so the adapter never reads a half-filled list.
                        mNews.clear();
                        mNews.addAll(nlist);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
