/*
 * Shows a list of ConditionVoList items as rows with one line of text each, taken from
 * getReportCondition. The list passed in is kept by reference, so the caller changes it and then
 * notifies the adapter to refresh.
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
import cn.bratator.model.ConditionVoList;

import java.util.List;

/**
 * 兑现条件
 */
public class ConditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ConditionVoList> mList;

    public ConditionAdapter(Context context, List<ConditionVoList> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_report_tioajian, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        ConditionVoList info = mList.get(position);
        myHolder.tv_name.setText(info.getReportCondition());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and mList.get is never reached;
        // onBindViewHolder relies on this count.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Holds the row's single text view, looked up once per inflated row and reused on every later
     * bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.text_name);
        }
    }
}
