/*
 * Plays attachment videos inline in a RecyclerView, and at most one row owns a playing VideoView
 * at a time. Three fields share the playback state: m_holder, m_playing and m_isPlaying. play()
 * stops the previous row, takes over the clicked holder and calls resume(), which posts an
 * EventBus string before starting the video. Bind and recycle callbacks stop the video when its
 * holder is rebound to another position or recycled. The constructor registers with the default
 * EventBus, so the host must call unregisterEventBus to stop playback and drop the subscription.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.AttachmentVoList;
import cn.bratator.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 解读视频列表：点击一项在行内播放/暂停，同一时间只播一个。开始播放时发 "解读视频播放开始"（音频暂停），
 * 收到 "解读音频播放开始" 时暂停视频。构造时注册 EventBus，宿主销毁时调 unregisterEventBus。
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AttachmentVoList> mList;
    // 当前播放（或暂停中）的行，没有时为 null / -1
    private MyViewHolder m_holder;
    /**
     * Adapter position of the held row at the moment play() ran. onBindViewHolder compares against
     * it to spot a holder reused for another item.
     */
    private int m_playing = -1;
    /**
     * True only from resume() until a pause, stop or completion. It chooses between the pause and
     * play icons.
     */
    private boolean m_isPlaying;

    public VideoAdapter(Context context, List<AttachmentVoList> list) {
        this.mContext = context;
        this.mList = list;
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        stopVideo();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode lets this touch the VideoView even when the string is posted off the main
     * thread. m_isPlaying is true only while m_holder is set, because stopVideo clears both
     * together. This adapter also receives its own "解读视频播放开始" post, but that string does not match
     * here and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        if ("解读音频播放开始".equals(message) && m_isPlaying) {
            m_holder.videoView.pause();
            setPlaying(false);
        }
    }

    /**
     * Keeps the flag and the held row's icon in step. When no row is held, only the flag changes.
     */
    private void setPlaying(boolean playing) {
        m_isPlaying = playing;
        if (m_holder != null) {
            m_holder.iv_play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /**
     * Resets all three state fields. With no row held, only m_playing is reset.
     */
    private void stopVideo() {
        if (m_holder != null) {
            m_holder.videoView.stopPlayback();
            m_holder.videoView.setVisibility(View.GONE);
            setPlaying(false);
            m_holder = null;
        }
        m_playing = -1;
    }

    private void play(final MyViewHolder holder, int position) {
        // Stopping first releases and hides the previous row's VideoView before the new holder
        // takes ownership.
        stopVideo();
        m_holder = holder;
        m_playing = position;
        String path = StringUtils.checkEmpty(mList.get(position).getFullPath());
        if (!path.contains("://")) {
            path = "http://" + path;
        }
        holder.videoView.setVisibility(View.VISIBLE);
        holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A completion that arrives after another row took over must not reset the icon of
                // the row now playing.
                if (m_holder == holder) {
                    setPlaying(false);
                }
            }
        });
        holder.videoView.setVideoURI(Uri.parse(path));
        resume();
    }

    private void resume() {
        // The post comes before start() so that other subscribers listening for this string react
        // before the video begins.
        EventBus.getDefault().post("解读视频播放开始");
        m_holder.videoView.start();
        setPlaying(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_video, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // A holder that still owns the video may be rebound to a different item, for example
        // moving from position 2 to 9. Stopping it keeps the video from showing under the wrong
        // item.
        if (myHolder == m_holder && position != m_playing) {
            stopVideo();
        }
        myHolder.tv_name.setText(StringUtils.checkEmpty(mList.get(position).getOriName()));
        // Visibility and icon are set on every bind because holders are reused and keep their old
        // state.
        myHolder.videoView.setVisibility(myHolder == m_holder ? View.VISIBLE : View.GONE);
        myHolder.iv_play.setImageResource(myHolder == m_holder && m_isPlaying
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because items can move after binding.
                // NO_POSITION means the item is being removed or is not laid out yet.
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Clicking a different row switches playback to it. Clicking the held row pauses
                // it if it is playing and resumes it otherwise.
                if (myHolder != m_holder) {
                    play(myHolder, pos);
                } else if (m_isPlaying) {
                    myHolder.videoView.pause();
                    setPlaying(false);
                } else {
                    resume();
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // 播放中的行被回收时停止播放
        if (holder == m_holder) {
            stopVideo();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private VideoView videoView;
        private ImageView iv_play;
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            videoView = (VideoView) itemView.findViewById(R.id.video_view);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
            tv_name = (TextView) itemView.findViewById(R.id.text_name);
        }
    }
}
