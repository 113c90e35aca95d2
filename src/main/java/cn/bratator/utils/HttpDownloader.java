/*
 * Blocking HTTP download into a local directory. The body is streamed into a sibling ".tmp" file
 * and renamed to the final name only after the whole response has been read, so the final name
 * only appears for a fully read body.
 */
package cn.bratator.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 下载文件到本地目录（需在子线程调用）
 * */
public class HttpDownloader {

    // 先写临时文件，下载完整后再改名为 fileName，避免半截文件被当作缓存
    public void download(String url, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        // mkdirs is tried only when the folder is missing, and a failure aborts before any network
        // call.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(folder, fileName);
        File temp = new File(folder, fileName + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            // Integer division by 100 accepts the whole 2xx range, e.g. 200 and 206 both give 2;
            // any other status throws.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Output is closed first so the temp file is flushed before the rename below.
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        // An existing target is deleted before the rename so the rename has a free destination.
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot rename " + temp);
        }
    }
}
