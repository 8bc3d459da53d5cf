/*
 * Fills a ListView with one row per Emergency entry, showing only its phone number. Row views are
 * reused: the Holder that caches a row's TextView is kept in the view's tag and read back when the
 * ListView passes that view in again.
 */
package com.renvonix.user.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonix.user.android.R;
import com.renvonix.user.android.model.Emergency;

import java.util.List;

public class EmergencyAdapter extends BaseAdapter {

    static class Holder {
        TextView txtPhone;
    }

    private Context mContext;
    private List<Emergency> mItems;

    public EmergencyAdapter(Context context, List<Emergency> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Emergency getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        EmergencyAdapter.Holder holder;

        // A null convertView means no row is free to reuse, so one is inflated and its TextView
        // looked up once. Otherwise the holder comes from the tag stored on an earlier call.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emergency, null);
            holder = new EmergencyAdapter.Holder();
            holder.txtPhone = convertView.findViewById(R.id.txt_phone);
        } else {
            holder = (EmergencyAdapter.Holder) convertView.getTag();
        }

        final Emergency item = mItems.get(i);

        holder.txtPhone.setText(item.phone);

        // Setting the tag on every return guarantees that any view handed back later as
        // convertView carries its holder.
        convertView.setTag(holder);

        return convertView;
    }
}
