/*
 * Binds PolicyZqModel entries into banner pages built from fragment_home_page_zq, filling a title,
 * a description and a collect-count line. The count line's wording depends on the shared static
 * Cmd.currentPage, read at bind time, so a change to that value only affects pages bound after it.
 */
package cn.bratator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.PolicyZqModel;
import cn.bratator.utils.Cmd;
import cn.bratator.view.banner.adapter.BannerAdapter;

import java.util.List;

public class HomeZqAdapter extends BannerAdapter<PolicyZqModel, HomeZqAdapter.BannerViewHolder> {
    public HomeZqAdapter(List<PolicyZqModel> data) {
        super(data);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_page_zq, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, PolicyZqModel data, int position, int size) {
        holder.title.setText(data.getAreaTitle());
        holder.m_desc.setText(data.getAreaDesc());

        // Only the exact string "1" selects the first wording, and any other value, null included,
        // selects the second. In both, the count is concatenated as-is, so a count of 12 appears
        // as "12" inside the sentence.
        if("1".equals(Cmd.currentPage)){
            holder.m_Collect.setText("已有"+data.getCollectNum()+"家企业收藏");
        }else{
            holder.m_Collect.setText("已有"+data.getCollectNum()+"人收藏");
        }

    }

    /**
     * Holds the three text views looked up once per inflated banner page.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView m_desc;
        TextView m_Collect;
        public BannerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.zq_name);
            m_desc = itemView.findViewById(R.id.zq_ms);
            m_Collect = itemView.findViewById(R.id.zq_collect_num);

        }
    }
}
