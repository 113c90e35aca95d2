/*
 * Lists policy documents by title and, on click, opens PolicyDocDetailActivity for the document's
 * policy id. The constructor's context starts the activity. The slide transition is applied only
 * when that context is an Activity. Documents with an empty policy id ignore clicks, so a row can
 * show a title yet open nothing.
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
import cn.bratator.activity.homePage.PolicyDocDetailActivity;
import cn.bratator.model.BasisVoListDto;
import cn.bratator.utils.StringUtils;

import java.util.List;

/**
 * 政策依据：每行一份政策文件标题，点击打开政策文件详情
 */
public class ZcyjAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts the detail screen, so it must be able to launch activities. The animation step runs
     * only when this is an Activity.
     */
    private Context mContext;
    private List<BasisVoListDto> mList;

    public ZcyjAdapter(Context context, List<BasisVoListDto> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_policydoc_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // Declared final so the listener captures this bind's document. A later rebind replaces
        // the listener with one for the new item.
        final BasisVoListDto bean = mList.get(position);
        myHolder.tv_name.setText(StringUtils.checkEmpty(bean.getTitle()));
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty policy id returns early, so nothing opens.
                if (StringUtils.isEmpty(bean.getPolicyId())) {
                    return;
                }
                Intent intent = new Intent(mContext, PolicyDocDetailActivity.class);
                // If either extra key is changed here, it must also change wherever the detail
                // screen reads it.
                intent.putExtra("base_Id", bean.getPolicyId());
                intent.putExtra("title", "政策文件详情");
                mContext.startActivity(intent);
                // overridePendingTransition must come right after startActivity to apply to this
                // transition.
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
