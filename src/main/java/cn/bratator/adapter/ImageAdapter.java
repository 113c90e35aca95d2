/*
 * Shows attachment images in a RecyclerView, one item_for_image row per AttachmentVoList entry.
 * Each row loads the entry's full path into its ImageView, with R.mipmap.image_load passed to the
 * loader as the extra resource. A null list is treated as having no items.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.AttachmentVoList;
import cn.bratator.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AttachmentVoList> mList;

    public ImageAdapter(Context mContext, List<AttachmentVoList> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_image, viewGroup,false);
        return new ImageAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast always succeeds because onCreateViewHolder creates only MyViewHolder instances.
        ImageAdapter.MyViewHolder holder = (ImageAdapter.MyViewHolder) viewHolder;
        AttachmentVoList struct = mList.get(i);
        ImageLoaderUtil.defaultImage(holder.imageView, struct.getFullPath(), R.mipmap.image_load);

    }

    @Override
    public int getItemCount() {
        // A null list reports 0 items, so nothing is bound and mList.get is never reached.
        return mList != null ? mList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.show_image);
        }
    }

}
