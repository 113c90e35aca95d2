// Stand-in for Alibaba's cloud speech (NLS) SDK client: plain replacement so the app's code runs.
package com.alibaba.idst.util;

public class NlsClient {
    public SpeechSynthesizer createSynthesizerRequest(SpeechSynthesizerCallback callback) {
        return new SpeechSynthesizer(callback);
    }

    public SpeechTranscriber createTranscriberRequest(SpeechTranscriberCallback callback) {
        return new SpeechTranscriber(callback);
    }

    public void release() {
    }
}
