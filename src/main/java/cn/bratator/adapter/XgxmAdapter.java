/*
 * Shows related projects as cells labelled with each project's area name. A click opens
 * PolicyCalendarDetailActivity for that project's id. The constructor's context starts the
 * activity. The slide transition is applied only when that context is an Activity. Projects whose
 * id is empty ignore clicks.
 */
package cn.bratator.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.model.RelativeProject;
import cn.bratator.utils.StringUtils;

import java.util.List;

/**
 * 相关项目：格子显示项目名，点击打开该项目的政策日历详情
 */
public class XgxmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts the detail screen, so it must be able to launch activities. The animation step is
     * skipped unless it is an Activity.
     */
    private Context mContext;
    private List<RelativeProject> mList;

    public XgxmAdapter(Context context, List<RelativeProject> list) {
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
        // Declared final so the click listener captures this bind's project. A rebind installs a
        // new listener with the new item.
        final RelativeProject project = mList.get(position);
        myHolder.tv_name.setText(StringUtils.checkEmpty(project.getAreaName()));
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty id returns early, so no screen opens.
                if (StringUtils.isEmpty(project.getRelativeProjectId())) {
                    return;
                }
                Intent intent = new Intent(mContext, PolicyCalendarDetailActivity.class);
                // If either extra key is changed here, it must also change wherever the detail
                // screen reads it.
                intent.putExtra("base_Id", project.getRelativeProjectId());
                intent.putExtra("title", "政策日历详情");
                mContext.startActivity(intent);
                // overridePendingTransition has to follow startActivity to affect this transition.
                // Without it the default animation plays.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
