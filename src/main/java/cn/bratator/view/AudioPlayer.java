/*
 * Plays 16-bit mono PCM at 16 kHz as it streams in. setAudioData queues chunks, and a daemon
 * thread started in the constructor takes them in order, starts the AudioTrack when it is not
 * playing and writes them. stopPlay and stop share the track's monitor with that thread, so the
 * state checks and play() never interleave with stop() and flush(). After stop the player cannot
 * be reused, since the loop has ended and the track is released.
 */
package cn.bratator.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 流式播放语音合成返回的 PCM 数据（16kHz、单声道、16 位）。
 * setAudioData 把数据排队，后台线程依次写入 AudioTrack；stopPlay 停止当前播放并丢弃未播的数据，stop 释放播放器。
 */
public class AudioPlayer {

    private static final int SAMPLE_RATE = 16000;

    private final LinkedBlockingQueue<byte[]> m_queue = new LinkedBlockingQueue<>();
    private final AudioTrack m_track;
    private final Thread m_thread;
    private volatile boolean m_running = true;

    public AudioPlayer() {
        // At 16 kHz mono 16-bit the stream is 32000 bytes per second, so the 4096-byte floor holds
        // about 64 ms of audio.
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        m_track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
        m_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                playLoop();
            }
        }, "AudioPlayer");
        m_thread.setDaemon(true);
        m_thread.start();
    }

    private void playLoop() {
        while (m_running) {
            byte[] data;
            try {
                data = m_queue.take();
            } catch (InterruptedException e) {
                return;
            }
            // The write below stays outside this lock so that stopPlay can take the lock while
            // write is blocked.
            synchronized (m_track) {
                if (!m_running) {
                    return;
                }
                if (m_track.getState() != AudioTrack.STATE_INITIALIZED) {
                    continue;
                }
                // After stopPlay has stopped the track, the next queued chunk restarts playback
                // here.
                if (m_track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    m_track.play();
                }
            }
            m_track.write(data, 0, data.length);
        }
    }

    public void setAudioData(byte[] data) {
        if (data != null && data.length > 0) {
            m_queue.offer(data);
        }
    }

    public void stopPlay() {
        m_queue.clear();
        synchronized (m_track) {
            if (m_track.getState() == AudioTrack.STATE_INITIALIZED) {
                // stop 让阻塞中的 write 返回，flush 丢掉已写入未播放的数据
                m_track.stop();
                m_track.flush();
            }
        }
    }

    public void stop() {
        // Clearing m_running first makes the loop exit after its current chunk. interrupt then
        // frees a blocked take, and the bounded join gives the thread time to leave before
        // release.
        m_running = false;
        stopPlay();
        m_thread.interrupt();
        try {
            m_thread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        m_track.release();
    }
}
