/*
 * Fills a ListView with menu rows, each showing a MoreItem's icon and title. Row views are reused
 * through a Holder stored in the view's tag, and both the icon and the title are set on every
 * call.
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
import com.renvonix.user.android.model.MoreItem;

import java.util.List;

public class MoreAdapter extends BaseAdapter {

    static class Holder {
        ImageView imgIcon;
        TextView txtItemName;
    }

    private Context mContext;
    private List<MoreItem> mItems;

    public MoreAdapter(Context context, List<MoreItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MoreItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        MoreAdapter.Holder holder;

        // Inflates and looks up the views only for a new row; a reused row supplies its holder
        // through the tag stored below.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more, null);
            holder = new MoreAdapter.Holder();
            holder.imgIcon = convertView.findViewById(R.id.img_icon);
            holder.txtItemName = convertView.findViewById(R.id.txt_item_name);
        } else {
            holder = (MoreAdapter.Holder) convertView.getTag();
        }

        final MoreItem item = mItems.get(i);

        // iconRes is used directly as a drawable resource id, so each item must carry a valid
        // resource id, not a URL or path.
        holder.imgIcon.setImageResource(item.iconRes);
        holder.txtItemName.setText(item.title);

        convertView.setTag(holder);

        return convertView;
    }
}
