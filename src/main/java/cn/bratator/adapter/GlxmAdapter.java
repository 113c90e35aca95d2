/*
 * Shows a list of CityProject entries as single-line rows, each with the entry's area name. The
 * caller's list is held by reference, so changes to it appear after the caller notifies the
 * adapter.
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
import cn.bratator.model.CityProject;

import java.util.List;

/**
 * 关联项目
 */
public class GlxmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CityProject> mList;

    public GlxmAdapter(Context context, List<CityProject> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_glxm, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        CityProject project = mList.get(position);
        // Only getAreaName is displayed; no other field of CityProject is used by this row.
        myHolder.tv_name.setText(project.getAreaName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called and mList.get is never
        // reached on null.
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
