/*
 * Supplies the pages of a looping view pager, each with one image and one title. Page content is
 * chosen only by listPosition, and the Integer items in the list are never read.
 */
package com.renvonix.user.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.renvonix.user.android.R;

import java.util.ArrayList;

public class GuidelineAdapter extends LoopingPagerAdapter<Integer> {

    public GuidelineAdapter(Context context, ArrayList<Integer> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        // context comes from LoopingPagerAdapter; attachToRoot is false because the pager adds the
        // returned view to the container itself.
        return LayoutInflater.from(context).inflate(R.layout.content_guide, container, false);
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {

        ImageView imgSlide = convertView.findViewById(R.id.img_slide);
        TextView txtTitle = convertView.findViewById(R.id.txt_title);

        // Only positions 0, 1 and 2 have content. Any other position matches no case, so the page
        // keeps whatever image and title its view already had.
        switch (listPosition) {
            case 0:
                imgSlide.setImageResource(R.drawable.img_slide_1);
                txtTitle.setText(R.string.guide_title_1);
                break;
            case 1:
                imgSlide.setImageResource(R.drawable.img_slide_2);
                txtTitle.setText(R.string.guide_title_2);
                break;
            case 2:
                imgSlide.setImageResource(R.drawable.img_slide_3);
                txtTitle.setText(R.string.guide_title_3);
                break;
        }
    }
}
