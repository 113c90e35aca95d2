/*
 * RecyclerView adapter over strings where at most one row, the index in selected, is drawn with
 * the selected background state and white text; the others use grey text. Clicks only report the
 * view and position to the listener, so the highlight moves only when the caller calls
 * setSelection.
 */
package cn.bratator.adapter;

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

/**
 * 单选列表：只有 setSelection 指定的一项高亮
 */
public class SingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> datas;
    private OnItemClickLitener mOnItemClickLitener;
    // -1 表示没有选中项
    private int selected = -1;

    public SingleAdapter(List<String> datas) {
        this.datas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Any out-of-range index, or -1, leaves no row highlighted; rebinding every row clears the
     * previous highlight.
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SingleViewHolder holder = (SingleViewHolder) viewHolder;
        holder.mTvName.setText(datas.get(position));
        // Selection state and text color are set on every bind because recycled views would
        // otherwise keep another row's look.
        holder.mRlbg.setBackgroundResource(R.drawable.selector_bg_select);
        holder.itemView.setSelected(selected == position);
        holder.mTvName.setTextColor(selected == position ? Color.WHITE : Color.parseColor("#666666"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    // The position is read at tap time so it stays correct after the list changes.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datas != null ? datas.size() : 0;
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
