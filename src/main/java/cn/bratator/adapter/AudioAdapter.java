/*
 * RecyclerView adapter for audio attachments: each row shows the attachment name and a system play
 * or pause icon chosen from isPlaying. Taps are forwarded as adapter positions to the Click
 * listener; the caller changes isPlaying on the items and calls refresh to redraw the icons.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.interfaces.Click;
import cn.bratator.model.AttachmentVoList;
import cn.bratator.utils.StringUtils;

import java.util.List;

/**
 * 解读音频列表：isPlaying 为 1 的一项显示暂停图标，其余显示播放图标；点击交给 Click（播放由 NatureService 完成）
 */
public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AttachmentVoList> mList;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private Click click;

    public AudioAdapter(Context context, List<AttachmentVoList> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setClickListener(Click click) {
        this.click = click;
    }

    /**
     * Keeps the given list itself and rebinds all rows; it also redraws after in-place isPlaying
     * changes when passed the same list.
     */
    public void refresh(List<AttachmentVoList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_audio, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        AttachmentVoList item = mList.get(position);
        myHolder.tv_name.setText(StringUtils.checkEmpty(item.getOriName()));
        // Only 1 shows pause; 0 or any other value shows play.
        if (item.isPlaying == 1) {
            myHolder.iv_play.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            myHolder.iv_play.setImageResource(android.R.drawable.ic_media_play);
        }
        // A fresh listener is set on every bind since holders are recycled across items.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    // The position is read at tap time, so it matches the item even after the list
                    // shifts; it may be RecyclerView.NO_POSITION if the row is being removed.
                    click.click(myHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList != null ? mList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_play;
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
            tv_name = (TextView) itemView.findViewById(R.id.text_name);
        }
    }
}
