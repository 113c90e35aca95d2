/*
 * Bound service that records microphone audio, streams it to a cloud transcriber created from
 * NlsClient, and returns recognised sentences to listeners on the main thread. The first
 * addAsrResultListener while idle sets the recording flag, creates a transcriber request and
 * starts a recording thread; later listeners only join the list. The thread reads 16 kHz mono
 * 16-bit PCM until the flag clears or the time cap is reached, then stops the transcriber.
 * onUnbind clears the listeners and the flag, which ends the loop, so results that arrive after
 * that reach no one.
 */
package cn.bratator.utils.voice;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriber;
import com.alibaba.idst.util.SpeechTranscriberCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音识别服务（设备不带识别时用）：绑定后添加监听即开始录音，录音交给云端识别（NlsClient），
 * 识别结果在主线程回调给监听者。解绑即停止，不再回调。
 */
public class ShareAsrService extends Service {

    private static final int SAMPLE_RATE = 16000;
    private static final int MAX_SECONDS = 10; //与按住说话的倒计时一致

    public interface AsrResultListener {
        void onGetAsrResult(String result);

        void onRecognizerCancel(String errorInfo);
    }

    public class AsrResultBinder extends Binder {
        public ShareAsrService getService() {
            return ShareAsrService.this;
        }
    }

    private final AsrResultBinder m_binder = new AsrResultBinder();
    private final List<AsrResultListener> m_listeners = new ArrayList<>();
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private NlsClient m_client;
    /**
     * Written by both the main thread and the recording thread and read on every loop pass, hence
     * volatile.
     */
    private volatile boolean m_recording;

    @Override
    public void onCreate() {
        super.onCreate();
        m_client = new NlsClient();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return m_binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        m_listeners.clear();
        m_recording = false;
        return false;
    }

    @Override
    public void onDestroy() {
        m_recording = false;
        m_client.release();
        super.onDestroy();
    }

    public void addAsrResultListener(AsrResultListener listener) {
        m_listeners.add(listener);
        // Only the first listener while idle starts a session. While recording, extra listeners
        // just receive the same results.
        if (!m_recording) {
            m_recording = true;
            final SpeechTranscriber transcriber = m_client.createTranscriberRequest(new SpeechTranscriberCallback() {
                @Override
                public void onSentenceEnd(String text, int code) {
                    // Each finished sentence is posted on its own, so a listener may get several
                    // onGetAsrResult calls in one session.
                    postResult(text, null);
                }

                @Override
                public void onTaskFailed(String msg, int code) {
                    postResult(null, "未能识别，请重试");
                }
            });
            new Thread("asr-record") {
                @Override
                public void run() {
                    record(transcriber);
                }
            }.start();
        }
    }

    /**
     * 录音线程：录到松开（解绑）或满 MAX_SECONDS 秒，边录边发给识别；被解绑时不取结果
     */
    private void record(SpeechTranscriber transcriber) {
        AudioRecord recorder = null;
        boolean started = false;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            // The transcriber is started before recording begins, so no audio is read without a
            // session to send it to. started records this so the failure path stops only a
            // transcriber that was started.
            transcriber.start();
            started = true;
            recorder.startRecording();
            byte[] buffer = new byte[bufferSize];
            int total = 0;
            // The cap is in bytes: 16000 samples/s × 2 bytes × 10 s = 320000 bytes, so the loop
            // ends after about ten seconds of audio even if nobody unbinds.
            while (m_recording && total < SAMPLE_RATE * 2 * MAX_SECONDS) {
                int read = recorder.read(buffer, 0, buffer.length);
                // A negative read is an AudioRecord error code and ends the loop as if time had
                // run out.
                if (read < 0) {
                    break;
                }
                transcriber.sendAudio(buffer, read);
                total += read;
            }
            recorder.stop();
        } catch (RuntimeException e) {
            m_recording = false;
            if (started) {
                transcriber.stop();
            }
            postResult(null, "录音失败，请检查录音权限");
            return;
        } finally {
            if (recorder != null) {
                // The recorder is released on every path, including the early return from the
                // catch.
                recorder.release();
            }
        }
        // A normal end also clears the flag, which lets the next addAsrResultListener start a new
        // session.
        m_recording = false;
        transcriber.stop();
    }

    private void postResult(final String result, final String errorInfo) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy so listeners added during a callback do not disturb the
                // loop.
                for (AsrResultListener listener : new ArrayList<>(m_listeners)) {
                    // A non-null result means a recognised sentence; otherwise errorInfo goes to
                    // onRecognizerCancel.
                    if (result != null) {
                        listener.onGetAsrResult(result);
                    } else {
                        listener.onRecognizerCancel(errorInfo);
                    }
                }
            }
        });
    }
}
