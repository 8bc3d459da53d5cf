/*
 * Shows FAQ entries in a ListView as question rows whose answer and arrow icon depend on each
 * item's isExpanded flag. Nothing here changes that flag, so a change appears only when the list
 * is redrawn. Rows are reused through a Holder kept in the view's tag.
 */
package com.renvonix.user.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonix.user.android.R;
import com.renvonix.user.android.model.FAQ;

import java.util.List;

public class FAQAdapter extends BaseAdapter {

    static class Holder {
        TextView txtQuestion;
        TextView txtAnswer;
        ImageView imgRight;
    }

    private Context mContext;
    private List<FAQ> mItems;

    public FAQAdapter(Context context, List<FAQ> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FAQ getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        FAQAdapter.Holder holder;

        // Lookups happen only when a row is first inflated; reused rows get their three views back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faq, null);
            holder = new FAQAdapter.Holder();
            holder.imgRight = convertView.findViewById(R.id.img_right);
            holder.txtQuestion = convertView.findViewById(R.id.txt_question);
            holder.txtAnswer = convertView.findViewById(R.id.txt_answer);
        } else {
            holder = (FAQAdapter.Holder) convertView.getTag();
        }

        final FAQ item = mItems.get(i);

        holder.txtQuestion.setText(item.question);
        holder.txtAnswer.setText(item.answer);
        // GONE, not INVISIBLE, so a collapsed row leaves no blank space where the answer would be.
        // Visibility and icon are set in both states because a reused row may have been expanded.
        holder.txtAnswer.setVisibility(item.isExpanded ? View.VISIBLE : View.GONE);
        holder.imgRight.setImageResource(item.isExpanded ? R.drawable.ic_right_expand : R.drawable.ic_right_collapse);

        convertView.setTag(holder);

        return convertView;
    }
}
