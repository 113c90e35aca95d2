/*
 * Plays a list of audio items with one MediaPlayer inside a bound Service, which clients drive
 * through NatureBinder. Each play call resets the player and then uses a cached local file whose
 * size matches the item, or else streams the URL while a background thread downloads it into the
 * cache. prepareAsync leads to onPrepared, which starts, seeks and reports the duration. A Handler
 * sends local broadcasts with the progress every second and with the current item. On completion,
 * the current mode chooses what plays next. m_musicList, m_nCurrentMusic and m_bIsPlaying are
 * shared by the player callbacks, the Handler and the binder.
 */
package cn.bratator.utils;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.bratator.model.AttachmentVoList;
import cn.bratator.model.ImsEverydayListen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NatureService extends Service {
    /**
     * Each action string is also used as the extra key for its value, and the matching _ENTITY
     * string keys the current AttachmentVoList item.
     */
    public static final String ACTION_UPDATE_PROGRESS = "com.example.nature.UPDATE_PROGRESS";
    public static final String ACTION_UPDATE_PROGRESS_ENTITY = "com.example.nature.UPDATE_PROGRESS_ENTITY";
    public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.example.nature.UPDATE_CURRENT_MUSIC";
    public static final String ACTION_UPDATE_CURRENT_MUSIC_ENTITY = "com.example.nature.UPDATE_CURRENT_MUSIC_ENTITY";
    public static final String ACTION_UPDATE_DURATION = "com.example.nature.UPDATE_DURATION";
    public static final String ACTION_UPDATE_DURATION_ENTITY = "com.example.nature.UPDATE_DURATION_ENTITY";

    // 音乐播放器
    private MediaPlayer m_mediaPlayer;
    // 当前播放的文件信息
    private String m_fileName;
    // 存放音乐文件
    private String m_szSrc;
    private String m_szFileName;
    // 是否正在播放
    private boolean m_bIsPlaying = true;
    // 音频列表
    private List<AttachmentVoList> m_musicList = new ArrayList<>();
    // 当前播放的音频集合的位置
    private int m_nCurrentMusic;
    // 保存当前的播放时间
    private int m_nCurrentPosition;
    // 播放器调用的方法
    private Binder m_natureBinder = new NatureBinder();

    // 循环播放模式 单曲循环
    public  static final  int MODE_ONE_LOOP = 0;
    // 全部循环
    public  static final  int MODE_ALL_LOOP = 1;
    // 随机循环
    public  static final  int MODE_RANDOM   = 2;
    // 顺序播放
    public  static final  int MODE_SEQUENCE = 3;
    // 当前播放的模式
    private int m_nCurrentMode = MODE_SEQUENCE;

    // 主界面挂起的音乐
    private int m_nMainCurrentMusic = 0;
    // 主界面挂起时的时间点
    private int m_nMainCurrentPosition = 0;

    /**
     * Handler message codes; each is routed to the matching toUpdate method.
     */
    private static final int m_nUpdateProgress      = 1;
    private static final int m_nUpdateCurrentMusic  = 2;
    private static final int m_nUpdateDuration      = 3;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case m_nUpdateProgress:
                    toUpdateProgress();
                    break;
                case m_nUpdateDuration:
                    toUpdateDuration();
                    break;
                case m_nUpdateCurrentMusic:
                    toUpdateCurrentMusic();
                    break;
            }
        }
    };

    // 更新进度
    private void toUpdateProgress() {
        // Reschedules itself every 1000 ms while the player exists and m_bIsPlaying is true, so
        // stop or pouse ends the progress loop.
        if (m_mediaPlayer != null && m_bIsPlaying) {
            int currentPosition = m_mediaPlayer.getCurrentPosition();

            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_PROGRESS);
            intent.putExtra(ACTION_UPDATE_PROGRESS, currentPosition);
            intent.putExtra(ACTION_UPDATE_PROGRESS_ENTITY, m_musicList.get(m_nCurrentMusic));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            handler.sendEmptyMessageDelayed(m_nUpdateProgress, 1000);
        }
    }


    // 更新时长
    private void toUpdateDuration() {
        // Returns early on an empty list so get(m_nCurrentMusic) is not reached.
        if(StringUtils.isEmpty(m_musicList)) {
            return;
        }
        if (m_mediaPlayer != null) {
            int nDuration = m_mediaPlayer.getDuration();

            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_DURATION);
            intent.putExtra(ACTION_UPDATE_DURATION, nDuration);
            intent.putExtra(ACTION_UPDATE_DURATION_ENTITY, m_musicList.get(m_nCurrentMusic));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * 获取当前的时长
     * @return
     */
    public int getDuration() {
        if (m_mediaPlayer != null) {
            return m_mediaPlayer.getDuration();
        }
        return  0;
    }

    // 更新当前音频
    private void toUpdateCurrentMusic() {
        if(StringUtils.isEmpty(m_musicList)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_CURRENT_MUSIC);
        intent.putExtra(ACTION_UPDATE_CURRENT_MUSIC, m_nCurrentMusic);
        intent.putExtra(ACTION_UPDATE_CURRENT_MUSIC_ENTITY, m_musicList.get(m_nCurrentMusic));
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


    @Override
    public void onCreate() {
        // The player exists from creation, so binder calls made after binding always find it
        // non-null.
        initMediaPlayer();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (m_mediaPlayer != null) {
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
    }

    private void initMediaPlayer() {
        m_mediaPlayer = new MediaPlayer();
        m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        m_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 此处为网络加载完成关闭动画
                EventBus.getDefault().post("结束加载动画");
                // Seeking after start applies the resume point that play stored. It is 0 for fresh
                // tracks and the saved position when start() resumes after pouse.
                m_mediaPlayer.start();
                m_mediaPlayer.seekTo(m_nCurrentPosition);
                handler.sendEmptyMessage(m_nUpdateDuration);
            }
        });
        m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // 播放结束后 根据播放方式进行相应的播放
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The position is read before anything else, and MODE_SEQUENCE advances only when
                // it is above 0.
                int nCurrentPosition = mp.getCurrentPosition();

                // A completion that arrives after pouse or stop must not start another track.
                if (!m_bIsPlaying) {
                    return;
                }

                switch (m_nCurrentMode) {
                    case MODE_ONE_LOOP:
                        m_mediaPlayer.start();
                        break;
                    case MODE_ALL_LOOP:
                        // Wraps to the first item: with 3 items and index 2, (2 + 1) % 3 = 0.
                        play((m_nCurrentMusic + 1) % m_musicList.size(), 0);
                        break;
                    case MODE_RANDOM:
                        play(getRandomPosition(), 0);
                        break;
                    case MODE_SEQUENCE:
                        // Advancing goes through playNext, which stops at the last item instead of
                        // wrapping.
                        if (m_nCurrentMusic < m_musicList.size() && nCurrentPosition > 0) {
                            playNext();
                        }
                        break;
                    default:
                        stop();
                        break;
                }
            }
        });
    }

    /**
     * Activity界面要显示的当前音频
     * @param musicIndex 当前音频的下标
     */
    private void setCurrentMusic(int musicIndex) {
        m_nCurrentMusic = musicIndex;
        // The Handler broadcasts the new index and item after this call returns.
        handler.sendEmptyMessage(m_nUpdateCurrentMusic);
    }

    /**
     * 生成随机数，确定下一首音频
     */
    private int getRandomPosition() {
       // Truncates a value in [0, size - 1): with 5 items, Math.random() * 4 lies below 4, so the
       // result is 0 to 3.
       return (int) (Math.random() * (m_musicList.size() - 1));
    }

    /**
     *
     * @param musicIndex 下标
     * @param position   当前播放的时间点
     */
    private void play(int musicIndex, int position) {
        // Stored before prepareAsync so onPrepared seeks to it.
        m_nCurrentPosition = position;
        m_bIsPlaying = true;
        setCurrentMusic(musicIndex);
        m_mediaPlayer.reset();

        try {
            m_szSrc = CMTool.EVERY_DAY_LISTEN;
            if (m_musicList.get(musicIndex).getFullPath().toString().contains("http://")
                    || m_musicList.get(musicIndex).getFullPath().toString().contains("https://")) {
                m_szFileName = m_musicList.get(musicIndex).getFullPath().toString();
            } else {
                m_szFileName = "http://" + m_musicList.get(musicIndex).getFullPath().toString();
            }
            m_fileName = new File(m_szFileName).getName();

            FileUtils fileUtils = new FileUtils();
            File fileDownLoad = new File(m_szSrc + m_fileName);
            // A cached file whose length differs from the item's size is deleted, so the second
            // existence check falls through to streaming and downloading again.
            if (fileUtils.isExist(m_szSrc + m_fileName)) {
                if (m_musicList.get(musicIndex).getSize() != fileDownLoad.length()) {
                    fileDownLoad.delete();
                }
            }

            if (fileUtils.isExist(m_szSrc + m_fileName)) {
                m_mediaPlayer.setDataSource(m_szSrc + m_fileName);
            } else {
                if (m_musicList.get(musicIndex).getFullPath().toString().contains("http://")
                        || m_musicList.get(musicIndex).getFullPath().toString().contains("https://")) {
                    m_mediaPlayer.setDataSource(m_musicList.get(musicIndex).getFullPath());
                } else {
                    m_mediaPlayer.setDataSource("http://" + m_musicList.get(musicIndex).getFullPath());
                }

                // 下载文件
                final String szFileName = m_szFileName;
                final String szSrc = m_szSrc;
                final String fileName = m_fileName;
                new Thread() {
                    @Override
                    public void run() {
                        try{
                            HttpDownloader httpDownloader = new HttpDownloader();
                            httpDownloader.download(szFileName, szSrc, fileName);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            // Preparation is asynchronous, and playback starts in onPrepared. Any failure here
            // clears m_bIsPlaying and still posts the end-of-loading event, so the UI stops
            // waiting.
            m_mediaPlayer.prepareAsync();
            handler.sendEmptyMessage(m_nUpdateProgress);
        } catch (Exception e) {
            e.printStackTrace();
            m_bIsPlaying = false;
            EventBus.getDefault().post("结束加载动画");
        }

    }

    // 停止播放
    private void stop() {
        // Clearing m_bIsPlaying also makes onCompletion ignore this track and ends the progress
        // loop.
        m_mediaPlayer.stop();
        m_bIsPlaying = false;
    }

    // 跳转到下一首
    private void playNext() {
        switch (m_nCurrentMode) {
            case MODE_ONE_LOOP:
                play(m_nCurrentMusic, 0);
                break;
            case MODE_ALL_LOOP:
                if (m_nCurrentMusic + 1 == m_musicList.size()) {
                    play(0, 0);
                } else {
                    play(m_nCurrentMusic + 1, 0);
                }
                break;
            case MODE_RANDOM:
                play(getRandomPosition(), 0);
                break;
            case MODE_SEQUENCE:
                // At the last item the sequence ends: the player is reset, listeners are notified
                // by event strings and a toast, and playback stops.
                if (m_nCurrentMusic + 1 == m_musicList.size()) {
                    m_mediaPlayer.reset();
                    EventBus.getDefault().post("MainHideWindow");
                    EventBus.getDefault().post("DayListenActivity");
                    EventBus.getDefault().post("MainPageNewActivity");
                    CMTool.toast("向下已无音频");
                    stop();
                    // 向首页发送消息,不进行下一条逻辑执行
                    EventBus.getDefault().post("首页听政策停止");

                } else {
                    if (!CMTool.CheckNetwork(this)) {
                        CMTool.toast("网络请求异常，请稍后重试！");
                    }
                    // play updates m_nCurrentMusic through setCurrentMusic, so the item posted
                    // next is the newly started one. The network check only warns and does not
                    // stop the attempt.
                    play(m_nCurrentMusic + 1, 0);
                    //发送消息给每日听政策信息框
                    EventBus.getDefault().post(m_musicList.get(m_nCurrentMusic));
                    // 向首页发送消息,不进行下一条逻辑执行
                    EventBus.getDefault().post("首页听政策停止");
                }
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return  m_natureBinder;
    }

    public class NatureBinder extends Binder {
        /**
         * musicIndex must be valid for the list that results, because play calls get(musicIndex)
         * without a range check.
         */
        public void startPlay(int musicIndex, int position, List<AttachmentVoList> musicID) {
            // The list is replaced whenever the given one differs, so the index always points
            // into the list the client chose.
            if(musicID != null && !m_musicList.equals(musicID)){
                m_musicList.clear();
                m_musicList.addAll(musicID);
            }
            play(musicIndex, position);
        }

        public void stopPlay(List<ImsEverydayListen> list) {
           stop();
        }

        //暂停
        public void pouse(){
            // Saves the index and position so start() can resume there. Resuming re-prepares the
            // track through play, and onPrepared seeks to the saved point.
            m_mediaPlayer.stop();
            m_bIsPlaying = false;
            m_nMainCurrentMusic = m_nCurrentMusic;
            m_nMainCurrentPosition = m_mediaPlayer.getCurrentPosition();
        }
        //开始播放
        public void start(){
            m_bIsPlaying = true;
            // Passing m_musicList itself always equals the held list, so the list is never
            // cleared here.
            startPlay(m_nMainCurrentMusic,m_nMainCurrentPosition,m_musicList);
        }
        /**
         * Reports the service's flag, not the player's own state.
         */
        public boolean isPlaying(){
            return m_bIsPlaying;
        }

        /**
         * Re-sends the current item and duration, for a screen that binds after playback has
         * begun.
         */
        public void notifyActivity(){
            toUpdateCurrentMusic();
            toUpdateDuration();
        }
    }

}
