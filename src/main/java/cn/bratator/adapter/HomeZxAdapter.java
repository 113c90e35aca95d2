/*
 * Binds NoticeItem entries into banner pages from fragment_home_page_zx. An item with a non-empty
 * picture URL shows only the loaded image and blank text. An item without one shows its title over
 * a default background picked by its type code, and both paths reset what a reused holder may
 * still show.
 */
package cn.bratator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.NoticeItem;
import cn.bratator.utils.imageutil.ImageLoaderUtil;
import cn.bratator.view.banner.adapter.BannerAdapter;

import java.util.List;

public class HomeZxAdapter extends BannerAdapter<NoticeItem, HomeZxAdapter.BannerViewHolder> {
    public HomeZxAdapter(List<NoticeItem> data) {
        super(data);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_page_zx, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, NoticeItem data, int position, int size) {
        if(data.getPicUrl() !=null && data.getPicUrl().length()>0){
            // Clearing the text matters because holders are reused: a page that last showed a
            // picture-less item's title would otherwise keep it.
            holder.m_desc.setText("");
            ImageLoaderUtil.defaultImage(holder.cover,data.getPicUrl());
        }else{
            holder.m_desc.setText(data.getTitle());
            // Drops any image a reused holder loaded earlier so the type background below is not
            // covered by a stale picture.
            holder.cover.setImageDrawable(null);

            // No picture: pick a default banner background by item type
            switch (data.getType()){
                case "0":
                    holder.cover.setBackgroundResource(R.mipmap.home_banner_wenjian);
                    break;
                case "1":
                    holder.cover.setBackgroundResource(R.mipmap.home_banner_xiangmu);
                    break;
                case "2":
                    holder.cover.setBackgroundResource(R.mipmap.home_banner_dongtai);
                    break;
            }
        }


    }

    /**
     * Looks up the banner page's container, cover image and text view once per inflated page.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView m_desc;
        View back;
        public BannerViewHolder(View itemView) {
            super(itemView);
            back = itemView.findViewById(R.id.ll_home_zxdt_contain);
            cover = itemView.findViewById(R.id.ll_home_zxdt_cover);
            m_desc = itemView.findViewById(R.id.ll_home_zxdt_text);

        }
    }
}
