/*
 * Maps a file extension to a MIME type. It looks first in a fixed local table, filled once in a
 * static block, and falls back to Android's MimeTypeMap for anything the table lacks.
 */
package cn.bratator.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/*
 * 由扩展名猜 MIME 类型
 * */
public class FileMimeUtils {
    /**
     * Built once when the class loads and only read afterwards. Keys are lower-case extensions
     * without the dot, so lookups are case-sensitive: "PDF" misses here and goes to the fallback.
     */
    private static final Map<String, String> MIME_MAP = new HashMap<>();

    static {
        MIME_MAP.put("txt", "text/plain");
        MIME_MAP.put("htm", "text/html");
        MIME_MAP.put("html", "text/html");
        MIME_MAP.put("pdf", "application/pdf");
        MIME_MAP.put("doc", "application/msword");
        MIME_MAP.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_MAP.put("xls", "application/vnd.ms-excel");
        MIME_MAP.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_MAP.put("ppt", "application/vnd.ms-powerpoint");
        MIME_MAP.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_MAP.put("wps", "application/vnd.ms-works");
        MIME_MAP.put("zip", "application/zip");
        MIME_MAP.put("rar", "application/x-rar-compressed");
        MIME_MAP.put("apk", "application/vnd.android.package-archive");
        MIME_MAP.put("jpg", "image/jpeg");
        MIME_MAP.put("jpeg", "image/jpeg");
        MIME_MAP.put("png", "image/png");
        MIME_MAP.put("gif", "image/gif");
        MIME_MAP.put("bmp", "image/bmp");
        MIME_MAP.put("mp3", "audio/mpeg");
        MIME_MAP.put("wav", "audio/x-wav");
        MIME_MAP.put("amr", "audio/amr");
        MIME_MAP.put("mp4", "video/mp4");
        MIME_MAP.put("3gp", "video/3gpp");
        MIME_MAP.put("avi", "video/x-msvideo");
    }

    // ext 不带点、小写；未知扩展名返回 null
    public static String guessMimeTypeFromExtension(String ext) {
        // Null and empty input both return null before any lookup.
        if (StringUtils.isEmpty(ext)) {
            return null;
        }
        String mime = MIME_MAP.get(ext);
        if (mime == null) {
            // Platform fallback. It returns null when the platform has no entry either, and that
            // null goes back to the caller unchanged.
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mime;
    }
}
