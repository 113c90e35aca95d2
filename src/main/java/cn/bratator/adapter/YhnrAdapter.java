/*
 * Shows each ContentVoList's content as plain text in a RecyclerView, with HTML markup stripped
 * before display. Rows have no click handling.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.ContentVoList;
import cn.bratator.utils.StringUtils;

import java.util.List;

/**
 * 优惠内容（内容可能带 HTML 标签）
 */
public class YhnrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ContentVoList> mList;

    public YhnrAdapter(Context context, List<ContentVoList> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_report_tioajian, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // checkEmpty ensures fromHtml always receives a string to parse.
        String content = StringUtils.checkEmpty(mList.get(position).getContent());
        // fromHtml turns tags into styled text, and toString drops that styling. trim removes the
        // surrounding blank lines that block tags add; for example "<p>减免50%</p>" is shown as
        // "减免50%".
        myHolder.tv_name.setText(Html.fromHtml(content).toString().trim());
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
