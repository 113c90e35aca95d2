/*
 * Lists attachments by name in a RecyclerView and reports row clicks, by adapter position, to an
 * optional Click callback. The callback is installed with setClick. The listener reads the field
 * when a click happens, so the callback can be set or replaced at any time, even after rows are
 * bound.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.AttachmentVoList;
import cn.bratator.utils.StringUtils;

import java.util.List;

/**
 * 附件列表：每行显示附件名，点击把位置交给 Click
 */
public class ViewFuJianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AttachmentVoList> mList;
    private Context mContext;
    /**
     * While this is null, clicks do nothing.
     */
    private Click click;

    public interface Click {
        void click(int position);
    }

    public ViewFuJianAdapter(List<AttachmentVoList> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setClick(Click click) {
        this.click = click;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_fujian, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        AttachmentVoList item = mList.get(position);
        // 没有原文件名时显示地址
        String name = StringUtils.isEmpty(item.getOriName()) ? item.getFullPath() : item.getOriName();
        // Both oriName and fullPath may be empty, so checkEmpty still guards the chosen value.
        myHolder.tv_name.setText(StringUtils.checkEmpty(name));
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    // The position is read at click time rather than captured at bind. It can be
                    // RecyclerView.NO_POSITION (-1) while the item is being removed, and it is
                    // passed on as is, so the callback must handle -1.
                    click.click(myHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.text_name);
        }
    }
}
