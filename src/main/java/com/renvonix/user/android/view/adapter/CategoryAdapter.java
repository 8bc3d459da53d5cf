/*
 * Shows categories as a RecyclerView list in which the row whose category id equals selectedId
 * gets the highlighted background and white text, and every other row gets a white background and
 * black text. Tapping a row hands that row's category id to DirectoryFragment.setSelectedId. The
 * click does not change selectedId here, so the highlight moves only after setId is called and the
 * rows are bound again.
 */
package com.renvonix.user.android.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvonix.user.android.R;
import com.renvonix.user.android.model.Category;
import com.renvonix.user.android.view.fragment.DirectoryFragment;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
	
	private DirectoryFragment mFragment;
	private List<Category> mItems;
	/**
	 * Starts at 0, so a category whose id is 0 is highlighted until setId supplies another value.
	 */
	private int selectedId;

	public CategoryAdapter(DirectoryFragment fragment, List<Category> items) {
		this.mFragment = fragment;
		this.mItems = items;
		selectedId = 0;
	}

	/**
	 * Only stores the id; rows already on screen keep their old look until the adapter is notified
	 * and rebinds them.
	 */
	public void setId(int id) {
		selectedId = id;
	}

	@Override
	public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
		return new CategoryAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CategoryAdapter.ViewHolder holder, int i) {
		final Category category = mItems.get(i);
		// Both branches set background and text colour because a recycled holder may still carry
		// the highlight from the row it showed before.
		if (category.id == selectedId) {
			holder.layoutBody.setBackgroundResource(R.drawable.bg_cate);
			holder.txtName.setTextColor(mFragment.getResources().getColor(R.color.colorWhite));
		} else {
			holder.layoutBody.setBackgroundResource(R.drawable.bg_white);
			holder.txtName.setTextColor(mFragment.getResources().getColor(R.color.colorBlack));
		}

		holder.txtName.setText(category.name);

		// A new listener is set on every bind so the click reports the category now in this
		// holder, not the one it held before recycling.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFragment.setSelectedId(category.id);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		LinearLayout layoutBody;
		TextView txtName;

		ViewHolder(View convertView) {
			super(convertView);
			layoutBody = convertView.findViewById(R.id.layout_body);
			txtName = convertView.findViewById(R.id.txt_name);
		}
	}
}
