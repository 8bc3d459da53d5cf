/*
 * Lists News items in a ListView with title, body and a creation date formatted by
 * TimeHelper.getCreatedAt. Rows are reused through a Holder stored in each view's tag. All three
 * texts are set on every call, so a reused row never keeps text from an earlier item.
 */
package com.renvonix.user.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.utils.TimeHelper;
import com.renvonix.user.android.model.News;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    static class Holder {
        TextView txtTitle;
        TextView txtBody;
        TextView txtDate;
    }

    private Context mContext;
    private List<News> mItems;

    public NewsAdapter(Context context, List<News> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public News getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        NewsAdapter.Holder holder;

        // A null convertView means a fresh row, so its views are found once; a reused row brings
        // its holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news, null);
            holder = new NewsAdapter.Holder();
            holder.txtTitle = convertView.findViewById(R.id.txt_title);
            holder.txtBody = convertView.findViewById(R.id.txt_body);
            holder.txtDate = convertView.findViewById(R.id.txt_date);
        } else {
            holder = (NewsAdapter.Holder) convertView.getTag();
        }

        final News item = mItems.get(i);

        holder.txtTitle.setText(item.title);
        holder.txtBody.setText(item.body);
        // The date text is whatever TimeHelper.getCreatedAt makes of created_at; this adapter does
        // no formatting of its own.
        holder.txtDate.setText(TimeHelper.getCreatedAt(item.created_at));

        convertView.setTag(holder);

        return convertView;
    }
}
