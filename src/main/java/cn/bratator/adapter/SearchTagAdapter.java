/*
 * Shows a list of string tags that support single selection. setSelection stores the chosen index
 * and rebinds all rows, and onBindViewHolder styles the selected row white on the selector
 * background. Two special entries, 更多v and 收起∧, are shown as plain blue text without the
 * selectable background. Clicks report the holder's current adapter position to the optional
 * listener.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.interfaces.OnItemClickLitener;

import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter {

	private List<String> datas;
	private OnItemClickLitener mOnItemClickLitener;
	private Context mContext;

	/**
	 * -1 means no tag is selected, since no row position equals it.
	 */
	private int selected = -1;

	public SearchTagAdapter(Context mContext, List<String> datas) {
		this.datas = datas;
		this.mContext = mContext;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * Rebinds every row, so the previously selected tag is cleared and the new one is highlighted.
	 */
	public void setSelection(int position) {
		this.selected = position;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_selelcted, parent, false);
		return new SingleViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof SingleViewHolder) {
			final SingleViewHolder viewholder = (SingleViewHolder) holder;
			final String s = datas.get(position);
			viewholder.mTvName.setText(s);
			// The toggle entries are matched by exact text and never show as selected, even if
			// their index equals selected.
			if ("更多v".equals(s) || "收起∧".equals(s)) {
				viewholder.mRlbg.setBackground(null);
				viewholder.mTvName.setTextColor(Color.parseColor("#006abe"));
			} else {
				// Normal tags restore the selector background, because a recycled row may have had
				// it cleared as a toggle entry.
				viewholder.mRlbg.setBackground(mContext.getResources().getDrawable(R.drawable.selector_bg_select));
				if (selected == position) {
					viewholder.itemView.setSelected(true);
					viewholder.mTvName.setTextColor(Color.WHITE);
				} else {
					viewholder.itemView.setSelected(false);
					viewholder.mTvName.setTextColor(Color.parseColor("#666666"));
				}
			}
			// The listener is attached only if it was set before this row was bound. It reads
			// getAdapterPosition at click time, so the reported index stays current after list
			// changes.
			if (mOnItemClickLitener != null) {
				viewholder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mOnItemClickLitener.onItemClick(viewholder.itemView, viewholder.getAdapterPosition());
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		// Assumes datas is non-null; a null list would throw here.
		return datas.size();
	}


	class SingleViewHolder extends RecyclerView.ViewHolder {
		TextView mTvName;
		RelativeLayout mRlbg;

		public SingleViewHolder(View itemView) {
			super(itemView);
			mRlbg = (RelativeLayout) itemView.findViewById(R.id.selected_bg);
			mTvName = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
