/*
 * Shows a list of strings as selectable items in a RecyclerView, with selection kept in the static
 * isSelected map keyed by row position. Each constructor calls init, which marks every current
 * position as unselected. onBindViewHolder then reads that map to set each row's selected state
 * and text color, and forwards taps to the registered listener with the row's current adapter
 * position. Because the map is static, every instance of this adapter reads and writes the same
 * entries.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiAdapter extends RecyclerView.Adapter {
    private List<String> datas;
    private Context mContext;
    /**
     * Shared by every instance and keyed by row position rather than by the string shown, so an
     * entry follows a position, not a particular item.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public MultiAdapter(Context mContext, List<String> datas) {
        this.datas = datas;
        this.mContext = mContext;
        init();
    }

    public MultiAdapter(Context mContext) {
        this.datas = new ArrayList<>();
        this.mContext = mContext;
        init();
    }

    /**
     * Writes false for positions 0 to size-1 of the current list. Entries at higher positions,
     * left over from an earlier and longer list, stay in the map. With the no-list constructor the
     * list is empty, so nothing is written.
     */
    public void init() {
        //初始化数据
        for (int i = 0; i < datas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_selelcted, parent, false);
        return new MultiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MultiViewHolder) {
            final MultiViewHolder holder = (MultiViewHolder) viewHolder;
            String s = datas.get(position);
            holder.mTvName.setText(s);
            // A row whose text equals either of these two literal labels gets no background and a
            // fixed color, and never consults the selection map.
            if ("更多v".equals(s) || "收起∧".equals(s)) {
                holder.mRlbg.setBackground(null);
                holder.mTvName.setTextColor(Color.parseColor("#006abe"));
            } else {
                holder.mRlbg.setBackground(mContext.getResources().getDrawable(R.drawable.selector_bg_select));
                // setSelected puts the row view into the selected state, so the background
                // drawable applied just above can draw its selected look, and the text color is
                // kept in step with it.
                holder.itemView.setSelected(isSelected.get(position));
                if (isSelected.get(position)) {
                    holder.mTvName.setTextColor(Color.WHITE);
                } else {
                    holder.mTvName.setTextColor(Color.parseColor("#666666"));
                }

            }
            // The listener is attached only if it was set before this bind. getAdapterPosition is
            // read at tap time, so the reported index stays correct after items shift.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MultiViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlbg;
        TextView mTvName;

        public MultiViewHolder(View view) {
            super(view);
            mRlbg = view.findViewById(R.id.selected_bg);
            mTvName = view.findViewById(R.id.tv_name);
        }
    }
}
