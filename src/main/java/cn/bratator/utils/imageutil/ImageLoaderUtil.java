/*
 * Loads network images into ImageViews and keeps them in a memory cache. A call first shows the
 * placeholder or clears the view, and on a cache hit sets the bitmap at once. Otherwise it records
 * the URL as the view's current target and downloads it on a three-thread pool. The finished
 * bitmap is cached and posted to the main thread, where it is applied only if the view still
 * targets that URL, so recycled list rows do not show stale images. defaultImage must be called on
 * the main thread.
 */
package cn.bratator.utils.imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.bratator.utils.StringUtils;

/*
 * 网络图片加载：先显示占位图，子线程下载，主线程设置
 * */
public class ImageLoaderUtil {
    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService m_executor = Executors.newFixedThreadPool(3);
    /**
     * The cache budget is one eighth of the heap limit in bytes, counted by each bitmap's byte
     * count. For example, a 256 MB heap keeps 32 MB of bitmaps before the least recently used are
     * evicted.
     */
    private static final LruCache<String, Bitmap> m_cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // 每个 ImageView 当前要显示的地址（列表复用时丢弃过期的结果），只在主线程访问
    private static final Map<ImageView, String> m_targets = new WeakHashMap<>();

    public static void defaultImage(ImageView imageView, String url) {
        defaultImage(imageView, url, 0);
    }

    public static void defaultImage(final ImageView imageView, String url, int placeholder) {
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        } else {
            imageView.setImageDrawable(null);
        }
        if (StringUtils.isEmpty(url)) {
            // Clearing the target means a download still running for this view will no longer be
            // applied to it.
            m_targets.remove(imageView);
            return;
        }
        // 服务器给的地址可能不带协议
        final String fullUrl = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
        Bitmap cached = m_cache.get(fullUrl);
        if (cached != null) {
            // A cache hit also cancels any earlier pending target, so an older download cannot
            // overwrite this bitmap.
            m_targets.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // A later call for the same view replaces this entry, so only the latest URL's result is
        // shown.
        m_targets.put(imageView, fullUrl);
        m_executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(fullUrl);
                // A failed download leaves the placeholder in place and caches nothing.
                if (bitmap == null) {
                    return;
                }
                m_cache.put(fullUrl, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fullUrl.equals(m_targets.get(imageView))) {
                            m_targets.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any non-2xx status gives null, as does a body that BitmapFactory cannot decode.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
