/*
 * Shows first-run guideline pages in a looping view pager with a page indicator, swapping a swipe
 * hint for a start button once the last page is reached. Pressing start records that the guideline
 * was read, which SplashActivity checks on later launches, and opens MainActivity as the only
 * activity in a new task.
 */
package com.renvonix.user.android.view.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.rd.PageIndicatorView;
import com.renvonix.user.android.R;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.view.activity.base.BaseActivity;
import com.renvonix.user.android.view.activity.main.MainActivity;
import com.renvonix.user.android.view.adapter.GuidelineAdapter;

import java.util.ArrayList;

public class GuidelineActivity extends BaseActivity {

    private static final String TAG = "GuidelineActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideline);
        initVariable();
        initUI();
    }

    /**
     * Three entries, so the indicator positions are 0, 1 and 2.
     */
    private ArrayList<Integer> guidelineItems;
    private void initVariable(){
        guidelineItems = new ArrayList<>();
        guidelineItems.add(1);
        guidelineItems.add(2);
        guidelineItems.add(3);
    }

    private ImageView imgSwipe;
    private Button btnStart;
    private void initUI() {
        // Set guideline adapter to ViewPager
        LoopingViewPager viewPager = findViewById(R.id.viewpager);
        PageIndicatorView pageIndicatorView = findViewById(R.id.indicator);
        viewPager.setAdapter(new GuidelineAdapter(this, guidelineItems, false));

        // Setup indicator
        pageIndicatorView.setCount(viewPager.getIndicatorCount());
        viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
                pageIndicatorView.setProgress(selectingPosition, progress);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {
                pageIndicatorView.setSelection(newIndicatorPosition);
                // Position 2 is the last of the three pages; any other position brings the swipe
                // hint back and hides the button, so swiping back away from the end hides start
                // again.
                if(newIndicatorPosition == 2){
                    imgSwipe.setVisibility(View.GONE);
                    btnStart.setVisibility(View.VISIBLE);
                }else{
                    imgSwipe.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.GONE);
                }
            }
        });

        // The listener above uses imgSwipe and btnStart; the fields are filled here, after the
        // listener has been registered.
        imgSwipe = findViewById(R.id.img_swipe);

        imgSwipe.setVisibility(View.VISIBLE);

        btnStart = findViewById(R.id.btn_get_started);
        btnStart.setVisibility(View.GONE);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before leaving so that SplashActivity goes straight to MainActivity on later
                // launches.
                CachedData.setBoolean(CachedData.kReadGuideline, true);

                Intent intent = new Intent(GuidelineActivity.this, MainActivity.class);
                // Clearing the task removes this screen from the back stack, so back from
                // MainActivity does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
