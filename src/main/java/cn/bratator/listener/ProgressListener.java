/*
 * Receives progress as an okio Buffer, two long values and a done flag.
 */
package cn.bratator.listener;

import okio.Buffer;

public interface ProgressListener {
    void onProgress(Buffer buffer, long value,long value1,boolean done);
}
