/*
 * Drives the entry points that something outside the app starts, plus the SMS sender, each against
 * the shared TestBackend server. The four inputs are a custom-scheme push link, the WeChat handler
 * activity, the QR scan screen fed one synthetic camera frame, and a direct SendSMS call. Each
 * test builds its activity from a hand-made intent and then checks what the app leaves behind: the
 * parsed payload in Const.hsmap, a started WelcomeActivity or a toast, a vibration once the frame
 * is decoded, or the text the backend recorded.
 */
package cn.bratator;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;

import cn.bratator.activity.QRGroupActivity;
import cn.bratator.activity.WelcomeActivity;
import cn.bratator.utils.SendSMS;
import cn.bratator.view.camera.CameraManager;
import cn.bratator.wxapi.WXEntryActivity;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import cn.telnomex.Const;
import cn.telnomex.LinkActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entries hosts start (push, WeChat, a scan intent) and the SMS sender nothing calls. */
@RunWith(AppTestRunner.class)
public class HostedTest {
    static {
        // Reading SERVER initialises TestBackend as this class loads, before the first activity is
        // built.
        TestBackend.SERVER.port();
    }

    @Test
    public void pushSchemeStoresItsPayloadAndCloses() {
        // The push arrives as a VIEW intent on the app's scheme. Its payload is a JSON string
        // under the data extra.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("bratator://cn.telnomex/link"));
        push.putExtra("data", "{\"Category\":\"policy\",\"BaseId\":\"P1001\"}");
        Activity link = Robolectric.buildActivity(LinkActivity.class, push).setup().get();
        // LinkActivity copies the JSON fields into the static Const.hsmap key by key and then
        // finishes itself.
        assertEquals("P1001", Const.hsmap.get("BaseId"));
        assertEquals("policy", Const.hsmap.get("Category"));
        assertTrue(link.isFinishing());
    }

    @Test
    public void wechatLaunchesTheAppAndShowsExtInfo() {
        // A GETMESSAGE command from WeChat must bring the app up at its start screen, so the next
        // started activity is WelcomeActivity.
        Intent get = new Intent().putExtra(WechatHandlerActivity.EXTRA_COMMAND, ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, get).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // A SHOWMESSAGE command carries the extInfo string, which the entry screen shows verbatim
        // as a toast.
        Intent show = new Intent().putExtra(WechatHandlerActivity.EXTRA_COMMAND, ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "policy=P1001");
        Robolectric.buildActivity(WXEntryActivity.class, show).setup();
        assertEquals("policy=P1001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanDecodesAQrCodeFromThePreview() throws Exception {
        // Robolectric reports no cameras unless one is registered. A back-facing camera at id 0
        // gives CameraManager something to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The scan screen prepares a media player for its beep. This provider answers every source
        // with a 300 ms clip and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0)); // the beep
        QRGroupActivity scan = Robolectric.buildActivity(QRGroupActivity.class, new Intent()).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        // Robolectric never creates the SurfaceView's surface, so each registered callback is
        // called by hand. After that, CameraManager holds an open camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder()); // the system hands the surface over
        }
        // The camera sits in a private field of the CameraManager singleton. It is read by
        // reflection so a frame can be pushed through its preview callback.
        Field field = CameraManager.class.getDeclaredField("m_camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        // The frame is built at the preview size the app set, since NV21 data is read by width and
        // height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21("https://example.cn/group/42", size.width, size.height));
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) scan.getSystemService(Activity.VIBRATOR_SERVICE));
        // The decode result is polled for until the vibrator runs, and then the 200 ms pulse is
        // checked.
        TestBackend.waitFor("the decoded code", vibrator::isVibrating);
        assertEquals(200L, vibrator.getMilliseconds());
    }

    /** A camera frame (NV21: luminance plane, then grey chroma) showing the text as a QR code. */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        // The code square takes three quarters of the shorter side. For a 640x480 preview, side =
        // 480*3/4 = 360.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes. For
        // 640x480 that is 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Everything starts at 0x80, which leaves the chroma plane neutral grey. The loop below
        // then overwrites the whole luminance plane.
        java.util.Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // These offsets centre the square: (640-360)/2 = 140 columns and (480-360)/2 = 60
                // rows. Pixels outside the square stay light and form a quiet border around the
                // code.
                int mx = x - (width - side) / 2, my = y - (height - side) / 2;
                boolean dark = mx >= 0 && my >= 0 && mx < side && my < side && matrix.get(mx, my);
                // Only indexes below width*height are written, so the chroma plane keeps its 0x80.
                frame[y * width + x] = (byte) (dark ? 0x10 : 0xEB);
            }
        }
        return frame;
    }

    @Test
    public void smsGoesToTheGateway() throws Exception {
        // SendSMS is run in the test's own thread through call(). The backend then records the
        // register template with the code filled in, keyed by phone.
        SendSMS register = new SendSMS(SendSMS.TEMPLATE_ID_REGISTER, "13900000441", "482913");
        assertEquals(true, register.call());
        assertEquals("您的注册验证码为：482913。—如非本人操作，请忽略此条信息。", TestBackend.SERVER.lastSmsText("13900000441"));
    }
}
