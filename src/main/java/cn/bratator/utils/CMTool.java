/*
 * Static helpers used across the app: toasts, dp and screen sizes, status-bar styling,
 * phone-number checks, a single tracked progress dialog, HTML display in a WebView, money
 * formatting, system sharing with a share-count report, string splitting, gallery saving, HMAC
 * signing, deduplication, HTTP status probing and a network check. Init must run first, because it
 * stores the application context that most helpers read and it sets both cache directory paths.
 * m_progressDialog is shared state, so at most one progress dialog is tracked at a time.
 */
package cn.bratator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.dialog.MyProgressDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 公共工具：提示、尺寸、网络、分享等
 * */
public class CMTool {
    // 签名密钥（与短信服务约定）
    private static final String HMAC_KEY = "YOUR_SMS_SALT";

    /**
     * Holds only the application context, so this static field never keeps an Activity alive.
     */
    private static Context m_context;
    private static MyProgressDialog m_progressDialog;

    // WebView 缓存目录、每日听政策音频缓存目录（以 "/" 结尾），Init 后可用
    public static String WEB_DIR;
    public static String EVERY_DAY_LISTEN;

    public static void Init(Context context) {
        m_context = context.getApplicationContext();
        WEB_DIR = new File(m_context.getCacheDir(), "webcache").getAbsolutePath();
        File files = m_context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used in that case.
        if (files == null) {
            files = m_context.getFilesDir();
        }
        File listen = new File(files, "everydaylisten");
        listen.mkdirs();
        EVERY_DAY_LISTEN = listen.getAbsolutePath() + "/";
    }

    public static void toast(final String msg) {
        // Does nothing, without an error, before Init has run or when the message is null.
        if (m_context == null || msg == null) {
            return;
        }
        // Toasts must be shown from the main thread, so a call from any other thread is posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(m_context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(m_context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static int dip2px(float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5, and 2dp gives 3.0 + 0.5 = 3.5, truncated to 3.
        return (int) (dp * m_context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 浅色状态栏：深色图标文字
    public static void StatusBarLightMode(Activity activity) {
        // The light status-bar flag exists from API 23 on; older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getWindowWidth() {
        return m_context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return m_context.getResources().getDisplayMetrics().heightPixels;
    }

    // 由窗口取得的屏幕高度
    public static int getWindowHeight1(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 大陆手机号：1 开头，第二位 3-9，共 11 位
    public static boolean getIsMobile(String phone) {
        // For example, "13812345678" matches, "12812345678" fails on the second digit, and null
        // gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static void progressDialogShow(Context context, String msg, boolean cancelable) {
        // Dismisses any dialog still tracked first, so only the newest one is kept and no earlier
        // one is left on screen.
        progressDialogDismiss();
        m_progressDialog = new MyProgressDialog(context, msg, cancelable);
        m_progressDialog.show();
    }

    public static void progressDialogDismiss() {
        if (m_progressDialog != null) {
            try {
                if (m_progressDialog.isShowing()) {
                    m_progressDialog.dismiss();
                }
            } catch (Exception e) {
                // 所在页面已关闭
            }
            m_progressDialog = null;
        }
    }

    // 显示后台给的 HTML 片段，图片按屏宽缩放，相对地址按服务器地址解析
    public static void loadWebContent(WebView webView, String html) {
        // Wraps the fragment in a full page whose viewport matches the device width with zoom
        // turned off, images scaled to fit and long words wrapped.
        String data = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head><body>"
                + StringUtils.checkEmpty(html) + "</body></html>";
        webView.loadDataWithBaseURL(Cmd.HttpUrl, data, "text/html", "utf-8", null);
    }

    // 金额显示：整数去掉 ".0"
    public static String doubleTrans(double num) {
        // Whole finite values print as a long: 12.0 gives "12" and 12.5 stays "12.5". Infinities
        // fail the isInfinite test and print as "Infinity".
        if (num == Math.rint(num) && !Double.isInfinite(num)) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    /**
     * 用系统分享面板分享链接。type 为 "policycalendar"/"policydoc" 时记录分享次数（id 为 baseId）。
     * silent、imagePath、imageUrl、platform、comment 各处都未给出，未使用。
     */
    public static void showShare(String title, String url, String text, boolean silent, String imagePath,
                                 String imageUrl, String platform, String comment, String type, String id) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // When StringUtils.isEmpty(text) holds, the title takes the place of the text; in both
        // cases the link follows on its own line.
        send.putExtra(Intent.EXTRA_TEXT, StringUtils.isEmpty(text) ? title + "\n" + url : text + "\n" + url);
        Intent chooser = Intent.createChooser(send, "分享到");
        // m_context is the application context, and starting an activity from a context that is
        // not an Activity requires FLAG_ACTIVITY_NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_context.startActivity(chooser);

        // The share count is reported only for the two listed types; any other type, or null,
        // sends no request.
        Call<BaseObjectNew<Object>> call = null;
        if ("policycalendar".equals(type)) {
            call = UtilHttpRequest.getIPolicyResource().getShareNum(id);
        } else if ("policydoc".equals(type)) {
            call = UtilHttpRequest.getIPolicyResource().getPolicyShareNum(id);
        }
        if (call != null) {
            // The request runs asynchronously, and both its reply and any failure are ignored; the
            // chooser has already opened either way.
            call.enqueue(new Callback<BaseObjectNew<Object>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                }

                @Override
                public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                }
            });
        }
    }

    // 按长度切分（朗读时文字超出引擎上限）
    public static List<String> getSplitedString(String str, int len) {
        List<String> list = new ArrayList<>();
        // Cuts the string into consecutive pieces of at most len characters: "abcdefg" with len 3
        // gives "abc", "def" and "g", and an empty string gives an empty list. str must not be
        // null.
        for (int i = 0; i < str.length(); i += len) {
            list.add(str.substring(i, Math.min(str.length(), i + len)));
        }
        return list;
    }

    // 是否有虚拟导航栏
    public static boolean checkDeviceHasNavigationBar() {
        Resources res = m_context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    // 保存到系统相册
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        String uri = null;
        try {
            // insertImage returns null when the insert fails, and thrown exceptions are caught, so
            // both cases end in the failure toast.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "IMG_" + System.currentTimeMillis(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast(uri != null ? "图片已保存到相册" : "保存失败");
    }

    // HmacSHA256 签名，小写十六进制
    public static String genHMAC(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HMAC_KEY.getBytes("UTF-8"), "HmacSHA256"));
            byte[] bytes = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns each byte into 0..255 so it prints as exactly two hex digits; for
                // example, byte -1 becomes 255, which prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 去重并保持原顺序
    public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
        // LinkedHashSet keeps the first occurrence of each element, judged by equals and hashCode:
        // [b, a, b, c, a] gives [b, a, c]. A new list is returned and the input list is not
        // changed.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    // 地址的 HTTP 状态码，失败返回 -1（需在子线程调用）
    public static int getRespStatus(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // getResponseCode sends the request and waits for the reply, limited by the 5-second
            // connect and read timeouts set above. Malformed URLs, timeouts and I/O errors all
            // return -1.
            return conn.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean CheckNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
