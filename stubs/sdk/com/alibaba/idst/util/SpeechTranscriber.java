// Stand-in for Alibaba's cloud speech (NLS) SDK transcription request (the app sends it recorded
// audio): plain replacement so the app's code runs.
package com.alibaba.idst.util;

/**
 * The cloud service is not reached: the audio sent is only counted. What the service would have
 * heard is the text last given to setNextResult (by a test, or a caller standing in for the cloud).
 * stop() reports that text as one finished sentence, or fails the task when no audio came or no
 * text was given.
 */
public class SpeechTranscriber {
    private static String sNextResult;
    private final SpeechTranscriberCallback mCallback;
    private int mAudioBytes = -1;

    SpeechTranscriber(SpeechTranscriberCallback callback) {
        mCallback = callback;
    }

    public static synchronized void setNextResult(String text) {
        sNextResult = text;
    }

    private static synchronized String takeNextResult() {
        String text = sNextResult;
        sNextResult = null;
        return text;
    }

    public int start() {
        mAudioBytes = 0;
        return 0;
    }

    public int sendAudio(byte[] data, int num) {
        if (mAudioBytes < 0) {
            return -1;
        }
        mAudioBytes += num;
        return 0;
    }

    public int stop() {
        if (mAudioBytes < 0) {
            return -1;
        }
        String text = mAudioBytes > 0 ? takeNextResult() : null;
        mAudioBytes = -1;
        if (text == null || text.isEmpty()) {
            mCallback.onTaskFailed("nothing recognised", -1);
        } else {
            mCallback.onSentenceEnd(text, 0);
        }
        return 0;
    }
}
