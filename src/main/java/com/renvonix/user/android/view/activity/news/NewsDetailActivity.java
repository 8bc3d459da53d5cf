/*
 * Shows one news item passed in through the launching Intent: its title, its creation time
 * formatted by TimeHelper, and its body, under a toolbar whose up arrow closes the screen.
 * initVariable must run before initUI, because initUI reads fields from the news object.
 */
package com.renvonix.user.android.view.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.utils.TimeHelper;
import com.renvonix.user.android.model.News;
import com.renvonix.user.android.view.activity.base.BaseActivity;

public class NewsDetailActivity extends BaseActivity {
    private static final String TAG = "NewsDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        initVariable();
        initUI();
    }

    private News news;
    private void initVariable(){
        // Expects an extras bundle holding a News object under the key "news"; with no extras
        // getExtras returns null and this line throws.
        news = (News)getIntent().getExtras().get("news");
    }

    private void initUI(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.news);
        }catch (Exception e){
        }

        // Going up just finishes this activity and returns to whichever screen opened it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView txtTitle = findViewById(R.id.txt_title);
        TextView txtDate = findViewById(R.id.txt_date);
        TextView txtBody = findViewById(R.id.txt_body);

        txtTitle.setText(news.title);
        txtDate.setText(TimeHelper.getCreatedAt(news.created_at));
        txtBody.setText(news.body);
    }
}
