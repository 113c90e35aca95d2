// Stand-in for Alibaba's cloud speech (NLS) SDK recorder-driven transcriber: plain replacement so
// the app's code runs.
package com.alibaba.idst.util;

/**
 * The app only ever stops it (it never creates one), so nothing is recorded.
 */
public class SpeechTranscriberWithRecorder {
    public int stop() {
        return 0;
    }
}
