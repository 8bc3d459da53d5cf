/*
 * Lists Twilio chat messages in a ListView, choosing one of two row layouts by whether a message's
 * author matches this device's identity. The identity is built once in the constructor and
 * compared on every getView call. addMessage and deleteMessage change the same list object the
 * caller passed in, then redraw the list.
 */
package com.renvonix.user.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonix.user.android.R;
import com.renvonix.user.android.common.Constant;
import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.common.utils.TimeHelper;
import com.twilio.chat.Message;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    static class Holder {
        TextView txtMessage;
        TextView txtDatetime;
    }

    /**
     * Constant.USER_IDENTITY followed by the cached device UUID, or by an empty string when no
     * UUID is cached, so it must match that exact concatenation in a message author.
     */
    private String myIdentity;

    private Context mContext;
    private List<Message> messages;

    public ChatAdapter(Context context, List<Message> items) {
        this.mContext = context;
        myIdentity = Constant.USER_IDENTITY + CachedData.getString(CachedData.kDeviceUUID, "");
        messages = items;
    }

    public void addMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    public void deleteMessage(Message message) {
        // List.remove matches by equals; if the message is absent the list is unchanged but the
        // view is still refreshed.
        messages.remove(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message item = getItem(position);
        // convertView is never reused: a fresh row is inflated on each call, so a row's layout
        // always matches whose message it shows.
        View v;
        if (item.getAuthor().equals(myIdentity))
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_chat, null);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_your_chat, null);

        final Holder holder = new ChatAdapter.Holder();
        holder.txtMessage = v.findViewById(R.id.txt_message);
        holder.txtDatetime = v.findViewById(R.id.txt_datetime);

        holder.txtMessage.setText(item.getMessageBody());
        // getDateCreated is treated as an ISO date string and TimeHelper turns it into display
        // text.
        holder.txtDatetime.setText(TimeHelper.getFormattedDateFromISOString(item.getDateCreated()));

        v.setTag(holder);
        return v;
    }
}
