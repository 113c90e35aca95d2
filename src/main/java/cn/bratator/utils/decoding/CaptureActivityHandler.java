/*
 * Runs a barcode scan loop between the main thread and a dedicated "decode" HandlerThread. The
 * constructor sets ZXing hints, starts that thread and the camera preview, then asks CameraManager
 * for one preview frame, which arrives on the decode handler as a DECODE message. The decode
 * thread runs ZXing on the frame and posts DECODE_SUCCEEDED or DECODE_FAILED to the handler the
 * activity returns from getM_Handler. In handleMessage a failure requests the next frame and a
 * success hands the result to the activity. The State field gates all of this, and
 * quitSynchronously sets DONE and stops the thread.
 */
package cn.bratator.utils.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.bratator.activity.QRGroupActivity;
import cn.bratator.view.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码流程：向 CameraManager 要一帧预览，在解码线程里用 ZXing 解码；
 * 解不出再要下一帧，解出后交给 activity.handleDecode，扫描停止。
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE goes to the decode thread with the frame bytes in obj and width and height in arg1
     * and arg2. The other two codes report back to the main thread.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    /**
     * PREVIEW means a frame was requested and is being decoded. SUCCESS means a result was
     * delivered and no frame is pending. DONE means shut down, and every incoming result is
     * ignored.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final QRGroupActivity m_activity;
    private final HandlerThread m_decodeThread;
    private final Handler m_decodeHandler;
    /**
     * One reader serves every frame. After the constructor sets its hints it is used only on the
     * decode thread, and it is reset after each attempt.
     */
    private final MultiFormatReader m_reader = new MultiFormatReader();
    private State m_state;

    /**
     * decodeFormats 为空时识别 ZXing 支持的全部格式；characterSet 为空时按 ZXing 自行判断
     */
    public CaptureActivityHandler(QRGroupActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        // Bound to the main looper, so results and activity callbacks run on the UI thread
        // whichever thread builds this handler.
        super(Looper.getMainLooper());
        m_activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        m_reader.setHints(hints);
        m_decodeThread = new HandlerThread("decode");
        m_decodeThread.start();
        m_decodeHandler = new Handler(m_decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // State starts at SUCCESS only so that restartPreviewAndDecode's guard passes and issues
        // the first frame request.
        m_state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (m_state == State.DONE) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            m_state = State.SUCCESS;
            // No new frame is requested after a success. The only call to restartPreviewAndDecode
            // is in the constructor, so another scan needs a new instance.
            m_activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
        } else if (message.what == DECODE_FAILED) {
            m_state = State.PREVIEW;
            // A failed frame at once requests the next one, so the loop keeps running until a code
            // is found or DONE is set.
            CameraManager.get().requestPreviewFrame(m_decodeHandler, DECODE);
        }
    }

    private void restartPreviewAndDecode() {
        if (m_state == State.SUCCESS) {
            m_state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(m_decodeHandler, DECODE);
            m_activity.drawViewfinder();
        }
    }

    /**
     * 解码线程：结果发给 activity 当前的 Handler（界面暂停后为空，结果丢弃）
     */
    private void decode(byte[] data, int width, int height) {
        // Runs on the decode thread. The handler is fetched anew for each frame. When it is null,
        // no DECODE_FAILED is sent, so no further frame is requested and the loop ends.
        Handler handler = m_activity.getM_Handler();
        if (handler == null) {
            return;
        }
        // The whole frame is the luminance region, with no crop and no horizontal flip. data must
        // hold at least width × height luminance bytes in planar YUV layout.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        Result result = null;
        try {
            result = m_reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有可识别的码
        } finally {
            // reset clears the reader's per-decode state whether or not decoding worked, so the
            // next frame starts fresh.
            m_reader.reset();
        }
        if (result == null) {
            handler.sendEmptyMessage(DECODE_FAILED);
            return;
        }
        Message message = handler.obtainMessage(DECODE_SUCCEEDED, result);
        // The thumbnail comes from the same luminance source and travels in the message's Bundle
        // under "barcode_bitmap", where handleMessage reads it back.
        int[] pixels = source.renderThumbnail();
        message.getData().putParcelable("barcode_bitmap", Bitmap.createBitmap(pixels,
                source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
        message.sendToTarget();
    }

    public void quitSynchronously() {
        // DONE is set first, so handleMessage ignores any result already queued or arriving during
        // shutdown.
        m_state = State.DONE;
        CameraManager.get().stopPreview();
        m_decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread. A decode still running may finish after
            // this returns, and its result is ignored if it reaches this handler.
            m_decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 不再等待
        }
        // Drops results already queued on this handler.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
