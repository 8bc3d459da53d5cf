/*
 * Lists the app's own Message model, not chat messages, in a ListView with title, content and a
 * creation date formatted by TimeHelper.getCreatedAt. Rows are reused through a Holder kept in
 * each view's tag, and getView sets all three texts on every call so a reused row shows no
 * leftover text.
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
import com.renvonix.user.android.model.Message;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    static class Holder {
        TextView txtTitle;
        TextView txtMessage;
        TextView txtDate;
    }

    private Context mContext;
    private List<Message> mItems;

    public MessageAdapter(Context context, List<Message> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Message getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MessageAdapter.Holder holder;

        // A new row is inflated and its views looked up only when the ListView offers none to
        // reuse; otherwise the holder stored in the tag is used.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message, null);
            holder = new MessageAdapter.Holder();
            holder.txtTitle = convertView.findViewById(R.id.txt_title);
            holder.txtMessage = convertView.findViewById(R.id.txt_message);
            holder.txtDate = convertView.findViewById(R.id.txt_date);
        } else {
            holder = (MessageAdapter.Holder) convertView.getTag();
        }

        final Message item = mItems.get(i);

        holder.txtTitle.setText(item.title);
        holder.txtMessage.setText(item.content);
        // created_at is passed unchanged to TimeHelper.getCreatedAt, which decides how the date
        // text reads.
        holder.txtDate.setText(TimeHelper.getCreatedAt(item.created_at));

        convertView.setTag(holder);

        return convertView;
    }
}
