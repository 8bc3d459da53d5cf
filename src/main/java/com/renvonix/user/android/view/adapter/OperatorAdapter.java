/*
 * Lists a company's operators in a ListView with a name, an online/offline status background and a
 * chat button. The adapter is tied to CompanyDetailActivity through its constructor, not to a
 * plain Context. Rows are reused through a Holder kept in each view's tag, and every
 * status-dependent view is set again on each call.
 */
package com.renvonix.user.android.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvonix.user.android.R;
import com.renvonix.user.android.model.Operator;
import com.renvonix.user.android.view.activity.company.CompanyDetailActivity;

import java.util.List;

public class OperatorAdapter extends BaseAdapter {

    /**
     * Caches the three row views so a reused row needs no further findViewById calls.
     */
    static class Holder {
        TextView txtName;
        View vwStatus;
        Button btnChat;
    }

    private CompanyDetailActivity mContext;
    private List<Operator> mItems;

    public OperatorAdapter(CompanyDetailActivity context, List<Operator> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Operator getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        OperatorAdapter.Holder holder;

        // Inflates and looks up the row views only for a new row; reused rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_operator, null);
            holder = new OperatorAdapter.Holder();
            holder.txtName = convertView.findViewById(R.id.txt_operator_name);
            holder.vwStatus = convertView.findViewById(R.id.vw_operator_status);
            holder.btnChat = convertView.findViewById(R.id.btn_chat);
        } else {
            holder = (OperatorAdapter.Holder) convertView.getTag();
        }

        final Operator item = mItems.get(i);

        // The name comes from getName(), while the online state is read straight from the
        // is_online field.
        holder.txtName.setText(item.getName());
        // Both states are set explicitly because a reused row may still show the previous
        // operator's status.
        holder.vwStatus.setBackgroundResource(item.is_online ? R.drawable.bg_online : R.drawable.bg_offline);

        // The button is enabled only while is_online is true; a disabled button receives no
        // clicks. It is reset on every bind so a reused row does not keep the previous operator's
        // state.
        holder.btnChat.setEnabled(item.is_online);
        holder.btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        convertView.setTag(holder);

        return convertView;
    }
}
