// Stand-in for Alibaba's cloud speech (NLS) SDK transcriber callback: plain replacement so the
// app's code runs.
package com.alibaba.idst.util;

public interface SpeechTranscriberCallback {
    void onSentenceEnd(String text, int code);

    void onTaskFailed(String msg, int code);
}
