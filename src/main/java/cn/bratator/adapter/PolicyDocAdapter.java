/*
 * Shows RelevantProjectDto items in a RecyclerView, followed by one footer row that reports
 * load-more progress. getItemCount adds the footer, getItemViewType marks the last position as the
 * footer, onCreateViewHolder creates the matching holder, and onBindViewHolder fills either an
 * item or the footer according to footer_state. changeState updates that state and rebinds every
 * row, so callers switch between LOADING_MORE and NO_MORE as paging starts and ends.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.RelevantProjectDto;
import cn.bratator.utils.StringUtils;

import java.util.List;

public class PolicyDocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_ITEM = 0;   //正常条目ITEM类型
    static final int TYPE_FOOTER = 1;  //底部footView布局

    private List<Object> mList;
    private Context mContext;

    /**
     * Footer states. They are separate from the view types above, even though LOADING_MORE and
     * TYPE_FOOTER share the value 1.
     */
    static final int LOADING_MORE = 1;
    static final int NO_MORE = 2;
    /**
     * Starts as NO_MORE, so the footer shows the no-more-data text until changeState is called.
     */
    int footer_state = 2;

    private OnItemClickLitener onItemClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public PolicyDocAdapter(Context context, List<Object> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_policy_doc, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = View.inflate(mContext, R.layout.recycler_load_more_layout, null);
            return new FootViewHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if ((viewHolder instanceof MyViewHolder)) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;

            // Every element must be a RelevantProjectDto. The footer position is never looked up
            // here, because it lies one past the end of the list.
            RelevantProjectDto dto = (RelevantProjectDto) mList.get(position);

            holder.mTextTitle.setText("[" + dto.getCity() + "]" + dto.getProjectTitle());
            holder.m_textCreateTime.setText(StringUtils.checkEmpty(dto.getIssueDate()));
            holder.m_textCount.setText(StringUtils.checkEmpty("" + dto.getBrowseNum()));
            // Type 1 shows the policy theme. Any other ptype, including null, shows the use type.
            if ("1".equals(dto.getPtype())) {
                holder.m_textPolicyType.setText(StringUtils.checkEmpty(dto.getPolicyTheme()));
            } else {
                holder.m_textPolicyType.setText(StringUtils.checkEmpty(dto.getUseType()));
            }


            //条目点击监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickLitener != null) {
                        // Reports the position captured when this row was bound, not the holder's
                        // current adapter position.
                        onItemClickLitener.onItemClick(view, position);
                    }

                }
            });
        } else if (viewHolder instanceof FootViewHolder) {//状态判断及改变
            FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
            // The footer sits at position 0 only when the list is empty. Its views are cleared
            // here, before the state switch below sets them.
            if (position == 0) {
                footViewHolder.mProgressBar.setVisibility(View.GONE);
                footViewHolder.tv_line1.setVisibility(View.GONE);
                footViewHolder.tv_line2.setVisibility(View.GONE);
                footViewHolder.tv_state.setText("");
            }
            // A state value other than the two constants matches no case and leaves the footer as
            // it was last bound.
            switch (footer_state) {
                case LOADING_MORE: 
                    footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    footViewHolder.tv_line1.setVisibility(View.GONE);
                    footViewHolder.tv_line2.setVisibility(View.GONE);
                    footViewHolder.tv_state.setText("正在加载...");
                    break;

                case NO_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.GONE);
                    footViewHolder.tv_line1.setVisibility(View.VISIBLE);
                    footViewHolder.tv_line2.setVisibility(View.VISIBLE);
                    footViewHolder.tv_state.setText("没有更多数据");
                    footViewHolder.tv_state.setTextColor(Color.parseColor("#ff3e3a39"));
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 3 items the count is 4: positions 0 to 2 are items
        // and position 3 is the footer.
        if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so not even the footer is shown. An empty list gives 1,
        // so only the footer is shown.
        return mList != null ? mList.size() + 1 : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTextTitle;
        TextView m_textCreateTime;
        TextView m_textCount;
        TextView m_textPolicyType;

        public MyViewHolder(View view) {
            super(view);
            mTextTitle = (TextView) view.findViewById(R.id.tv_title);
            m_textCreateTime = view.findViewById(R.id.create_time);
            m_textCount = view.findViewById(R.id.view_count);
            m_textPolicyType = view.findViewById(R.id.policy_type);

        }
    }

    //更改 FootView 的显示
    public void changeState(int state) {
        // notifyDataSetChanged rebinds every row, not only the footer, so the new state shows at
        // once.
        this.footer_state = state;
        notifyDataSetChanged();//刷新Adapter
    }

    // 内部类 加载更多的View
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        /**
         * Label text that changeState drives through the switch in onBindViewHolder. The two line
         * views are shown only in the no-more-data state.
         */
        private TextView tv_state;
        private TextView tv_line1, tv_line2;
        private ProgressBar mProgressBar;

        public FootViewHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            tv_state = (TextView) view.findViewById(R.id.foot_view_item_tv);
            tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
            tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
        }
    }

}
