// Stand-in for Alibaba's cloud speech (NLS) SDK text-to-speech request: plain replacement so the
// app's code runs.
package com.alibaba.idst.util;

import java.util.UUID;

/**
 * The cloud service is not reached: start() delivers no audio, it reports the synthesis started and
 * completed, then the channel closed. The voice settings have no service to go to and are dropped.
 */
public class SpeechSynthesizer {
    private final SpeechSynthesizerCallback mCallback;
    private String mText;

    SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        mCallback = callback;
    }

    public void setToken(String token) {
    }

    public void setAppkey(String appkey) {
    }

    public void setVoice(String voice) {
    }

    public void setSpeechRate(int speechRate) {
    }

    public void setSampleRate(String sampleRate) {
    }

    public void setFormat(String format) {
    }

    public void setText(String text) {
        mText = text;
    }

    /** Returns 0 when the request ran, a negative value when there is nothing to say. */
    public int start() {
        if (mText == null || mText.isEmpty()) {
            return -1;
        }
        String sessionId = UUID.randomUUID().toString();
        mCallback.onSynthesisStarted(sessionId, 0);
        mCallback.onSynthesisCompleted(sessionId, 0);
        mCallback.onChannelClosed(sessionId, 0);
        return 0;
    }

    public int stop() {
        return 0;
    }

    public int cancel() {
        return 0;
    }
}
