/*
 * Shows a camera preview for scanning codes with ZXing and gives sound and vibration feedback when
 * a result arrives. The camera opens only once the preview surface exists: onResume opens it at
 * once when m_hasSurface is set, otherwise it registers this activity as the surface callback and
 * surfaceCreated opens it later. initCamera builds a CaptureActivityHandler from the current
 * formats and character set. onPause quits that handler and closes the camera driver, so each
 * resume gets a fresh handler. The beep MediaPlayer is prepared in onResume and released in
 * onDestroy.
 */
package cn.bratator.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.bratator.R;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.utils.decoding.CaptureActivityHandler;
import cn.bratator.utils.decoding.InactivityTimer;
import cn.bratator.view.camera.CameraManager;
import cn.bratator.view.camera.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class QRGroupActivity extends BaseWithWhiteBarActivity implements
        SurfaceHolder.Callback {

    /**
     * Null whenever the camera is closed. It is set in initCamera and cleared in onPause, so
     * getM_Handler can return null.
     */
    private CaptureActivityHandler m_Handler;

    private ViewfinderView m_viewfinderView;
    /**
     * Tracks whether the preview surface currently exists. It decides whether onResume can open
     * the camera directly or must wait for surfaceCreated.
     */
    private boolean m_hasSurface;
    private Vector<BarcodeFormat> m_decodeFormats;
    private String m_characterSet;
    private InactivityTimer m_inactivityTimer;
    private MediaPlayer m_mediaPlayer;
    private boolean m_playBeep;
    private boolean m_vibrate;
    /**
     * BEEP_VOLUME is applied to both stereo channels. VIBRATE_DURATION is in milliseconds, so each
     * decode vibrates for 200 ms.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    @Override
    protected void initVariables() {

        // CameraManager.get(), used by initCamera and onPause, relies on this initialisation with
        // the application context.
        CameraManager.init(getApplication());

        m_hasSurface = false;
        m_inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        setTitle("扫一扫");
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (m_hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // When the surface already exists, initCamera has run above before these are cleared. In
        // the callback path the handler is built later, in surfaceCreated, and receives these
        // nulls.
        m_decodeFormats = null;
        m_characterSet = null;

        m_playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate ringer modes both turn the beep off for this resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            m_playBeep = false;
        }
        // Must follow the ringer check, since initBeepSound builds the player only when m_playBeep
        // is true.
        initBeepSound();
        m_vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped before the driver closes and is then nulled, so the null check in
        // initCamera creates a new one on the next resume.
        if (m_Handler != null) {
            m_Handler.quitSynchronously();
            m_Handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        m_inactivityTimer.shutdown();
        if (m_mediaPlayer != null) {
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If opening the camera fails, the method returns without creating a handler, so the
        // preview stays inactive until the next resume.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // Prevents a second handler if onResume and surfaceCreated both reach this method.
        if (m_Handler == null) {
            m_Handler = new CaptureActivityHandler(this, m_decodeFormats,
                    m_characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice for the same surface.
        if (!m_hasSurface) {
            m_hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surfaceCreated instead of using a surface
        // that no longer exists.
        m_hasSurface = false;
    }

    public ViewfinderView getM_viewfinderView() {
        return m_viewfinderView;
    }

    public Handler getM_Handler() {
        return m_Handler;
    }

    public void drawViewfinder() {
        m_viewfinderView.drawViewfinder();
    }

    /**
     * Feedback runs before the text is checked, so an empty result still beeps and vibrates before
     * returning.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        m_inactivityTimer.onActivity();
        playBeepSoundAndVibrate();

        String resultString = obj.getText();
        if (resultString != null && resultString.equals("")) {
            return;
        }

    }

    private void initBeepSound() {
        // The player is built once and reused across resumes. On an I/O error it is left null, and
        // playBeepSoundAndVibrate then skips the sound.
        if (m_playBeep && m_mediaPlayer == null) {
            // Points the volume keys at the music stream, which is the stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            m_mediaPlayer = new MediaPlayer();
            m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                m_mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Preparing synchronously here lets start() play the beep immediately at decode
                // time.
                m_mediaPlayer.prepare();
            } catch (IOException e) {
                m_mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // m_playBeep is checked again because a player created on an earlier resume may still
        // exist after the ringer was silenced.
        if (m_playBeep && m_mediaPlayer != null) {
            m_mediaPlayer.start();
        }
        if (m_vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.activity_qrgroup;
    }

}
