/*
 * Binds Company records to RecyclerView rows showing picture, name and category text, with
 * pictures loaded through Glide against the constructor's context. Tapping a row opens
 * CompanyDetailActivity and passes the whole Company as the "company" extra. That putExtra call
 * compiles only if Company is Serializable or Parcelable.
 */
package com.renvonix.user.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvonix.user.android.R;
import com.renvonix.user.android.common.utils.StringHelper;
import com.renvonix.user.android.model.Company;
import com.renvonix.user.android.view.activity.company.CompanyDetailActivity;

import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {

	private Context mContext;
	private List<Company> mCompanies;

	public CompanyAdapter(Context context, List<Company> items) {
		this.mContext = context;
		this.mCompanies = items;
	}

	@Override
	public CompanyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company, parent, false);
		return new CompanyAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CompanyAdapter.ViewHolder holder, int i) {

		final Company company = mCompanies.get(i);

		// An empty picture is drawn as plain white, and the row's pending load is cleared, so a
		// recycled row shows no image left over from the company it held before.
		if (StringHelper.isEmpty(company.picture)) {
			Glide.with(mContext).clear(holder.imgCompany);
			holder.imgCompany.setImageResource(R.color.colorWhite);
		} else {
			// Loading into the ImageView replaces any earlier Glide request on that view, so a
			// slow load for a previous company cannot land in this row. The timeout is 300000 ms,
			// which is five minutes.
			Glide
					.with(mContext)
					.load(company.picture)
					.apply(RequestOptions.timeoutOf(300000))
					.centerCrop()
					.into(holder.imgCompany);
		}

		// category_list is shown exactly as stored on the Company; it is not built or formatted
		// here.
		holder.txtCategories.setText(company.category_list);
		holder.txtName.setText(company.name);

		// The listener captures this bind's company, so after recycling a tap opens the company
		// the row now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The activity is started from mContext, the context given to the constructor, not
				// from the row's view.
				Intent intent = new Intent(mContext, CompanyDetailActivity.class);
				intent.putExtra("company", company);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mCompanies.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView imgCompany;
		TextView txtName;
		TextView txtCategories;

		ViewHolder(View convertView) {
			super(convertView);
			imgCompany = convertView.findViewById(R.id.img_company);
			txtName = convertView.findViewById(R.id.txt_name);
			txtCategories = convertView.findViewById(R.id.txt_categories);
		}
	}
}
