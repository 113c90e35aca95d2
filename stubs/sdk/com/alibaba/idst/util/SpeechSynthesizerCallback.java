// Stand-in for Alibaba's cloud speech (NLS) SDK synthesizer callback: plain replacement so the
// app's code runs.
package com.alibaba.idst.util;

public interface SpeechSynthesizerCallback {
    void onSynthesisStarted(String sessionId, int code);

    void onBinaryReceived(byte[] data, int code);

    void onSynthesisCompleted(String sessionId, int code);

    void onTaskFailed(String sessionId, int code);

    void onChannelClosed(String sessionId, int code);

    void onMetaInfo(String sessionId, int code);
}
