/*
 * Holds the back camera for scanning as a single process-wide instance. init creates that
 * instance, openDriver opens and configures the camera on a surface, and startPreview and
 * stopPreview switch the preview. requestPreviewFrame arms a one-shot callback that posts the next
 * frame to a Handler. The expected order is openDriver, then startPreview, then one
 * requestPreviewFrame per wanted frame; requests made while not previewing are ignored.
 * closeDriver stops the preview and releases the camera, after which openDriver can open it again.
 */
package cn.bratator.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的后置摄像头：打开/关闭、预览，按请求把一帧预览（NV21）交给解码 Handler。
 * 消息 obj 为帧数据，arg1/arg2 为宽高。
 */
public final class CameraManager {

    /**
     * This is null until init runs, so get() returns null before then.
     */
    private static CameraManager s_cameraManager;

    private final Context m_context;
    private Camera m_camera;
    private Camera.Size m_previewSize;
    private boolean m_previewing;
    private Handler m_previewHandler;
    private int m_previewMessage;

    public static void init(Context context) {
        if (s_cameraManager == null) {
            // Keeps the application context, which outlives any Activity that calls init. Later
            // init calls are ignored.
            s_cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return s_cameraManager;
    }

    private CameraManager(Context context) {
        m_context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing, and the new holder is not applied.
        if (m_camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first back-facing camera found; -1 means there is none.
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            throw new IOException("no back camera");
        }
        m_camera = Camera.open(cameraId);
        try {
            m_camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = m_camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                m_camera.setParameters(parameters);
            }
            // The preview size is left at the camera's current setting. It is stored so that each
            // posted frame can carry its width and height.
            m_previewSize = m_camera.getParameters().getPreviewSize();
            // For example, a sensor mounted at 90° gives 90 in portrait (rotation 0) and 0 in
            // landscape (rotation 90).
            m_camera.setDisplayOrientation((info.orientation - displayRotation() + 360) % 360);
        } catch (IOException | RuntimeException e) {
            closeDriver();
            throw e;
        }
    }

    private int displayRotation() {
        WindowManager manager = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        switch (manager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public void closeDriver() {
        if (m_camera != null) {
            stopPreview();
            // The preview is stopped before release, which also drops any pending frame request
            // and its handler.
            m_camera.release();
            m_camera = null;
        }
    }

    public void startPreview() {
        if (m_camera != null && !m_previewing) {
            m_camera.startPreview();
            m_previewing = true;
        }
    }

    public void stopPreview() {
        if (m_camera != null && m_previewing) {
            // The one-shot callback is cleared and the handler nulled, so a frame requested before
            // the stop is not delivered.
            m_camera.setOneShotPreviewCallback(null);
            m_camera.stopPreview();
            m_previewHandler = null;
            m_previewing = false;
        }
    }

    /**
     * 下一帧预览以 message 发给 handler（只发一帧）
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // While not previewing the request is dropped, and the handler receives nothing.
        if (m_camera != null && m_previewing) {
            m_previewHandler = handler;
            m_previewMessage = message;
            // Each request delivers at most one frame, so the caller must request again after
            // handling it.
            m_camera.setOneShotPreviewCallback(m_previewCallback);
        }
    }

    private final Camera.PreviewCallback m_previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The handler is taken and cleared before use, so one request yields at most one
            // message. The message carries the width, the height and the raw frame bytes.
            Handler handler = m_previewHandler;
            m_previewHandler = null;
            if (handler != null && data != null) {
                handler.obtainMessage(m_previewMessage, m_previewSize.width,
                        m_previewSize.height, data).sendToTarget();
            }
        }
    };
}
