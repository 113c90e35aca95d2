/*
 * RecyclerView adapter showing each CommonProblemDto as a question and description row, followed
 * by one footer row whenever the list is non-null. The footer is the last position. It shows a
 * spinner with "正在加载..." when footer_state is LOADING_MORE and the divider lines with "没有更多数据"
 * otherwise. Callers switch the footer through changeState.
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
import cn.bratator.model.CommonProblemDto;
import cn.bratator.utils.StringUtils;

import java.util.List;

/**
 * 专区常见问题：CommonProblemDto 行（问题、解答）加一行底部加载状态
 */
public class CommonProblemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_ITEM = 0;   //正常条目ITEM类型
    static final int TYPE_FOOTER = 1;  //底部footView布局

    static final int LOADING_MORE = 1;
    static final int NO_MORE = 2;

    /**
     * Elements must be CommonProblemDto, since onBindViewHolder casts each one.
     */
    private List<Object> mList;
    private Context mContext;
    /**
     * Starts at NO_MORE; any value other than LOADING_MORE draws the no-more footer.
     */
    int footer_state = 2;

    public CommonProblemAdapter(Context context, List<Object> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer reuses PolicyDocAdapter's FootViewHolder and is inflated without a
            // parent.
            View view = View.inflate(mContext, R.layout.recycler_load_more_layout, null);
            return new PolicyDocAdapter.FootViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_question, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Binding dispatches on holder type, which follows getItemViewType.
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            CommonProblemDto dto = (CommonProblemDto) mList.get(position);
            holder.tv_title.setText(StringUtils.checkEmpty(dto.getAskTitle()));
            holder.tv_desc.setText(StringUtils.checkEmpty(dto.getAskDsc()));
        } else {
            View view = viewHolder.itemView;
            ProgressBar progressBar = view.findViewById(R.id.progressbar);
            TextView tv_state = view.findViewById(R.id.foot_view_item_tv);
            TextView tv_line1 = view.findViewById(R.id.tv_line1);
            TextView tv_line2 = view.findViewById(R.id.tv_line2);
            if (footer_state == LOADING_MORE) {
                progressBar.setVisibility(View.VISIBLE);
                // In the loading state the divider lines are hidden, so only the spinner and text
                // show.
                tv_line1.setVisibility(View.GONE);
                tv_line2.setVisibility(View.GONE);
                tv_state.setText("正在加载...");
            } else {
                progressBar.setVisibility(View.GONE);
                tv_line1.setVisibility(View.VISIBLE);
                tv_line2.setVisibility(View.VISIBLE);
                tv_state.setText("没有更多数据");
                tv_state.setTextColor(Color.parseColor("#ff3e3a39"));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 questions give 6 positions; position 5 is the footer and 0 to 4 are items.
        return (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, footer included; an empty list yields only the
        // footer.
        return mList != null ? mList.size() + 1 : 0;
    }

    //更改 FootView 的显示
    public void changeState(int state) {
        // Pass LOADING_MORE or NO_MORE; every row is rebound, not only the footer.
        this.footer_state = state;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_desc;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.question_title);
            tv_desc = (TextView) itemView.findViewById(R.id.question_desc);
        }
    }
}
