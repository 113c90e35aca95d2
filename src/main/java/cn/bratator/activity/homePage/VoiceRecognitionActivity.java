/*
 * Lets the user speak a search query and then opens the policy calendar search with it, passing
 * along the filter ids and labels that came in the launching intent. Once the record-audio
 * permission is granted, initWidget wires the press-to-talk view. A press starts a 10-second
 * countdown and a thread that animates the view's volume. It then starts either the system speech
 * recognizer activity or, when none is installed, a bound ShareAsrService. Both paths store text
 * in resultContent and set isGetReult. Whichever comes second, the result or the user's release,
 * fills the search box and calls action_Right1. isFinish, isGetReult and resultContent are the
 * state these callbacks share.
 */
package cn.bratator.activity.homePage;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.permission.Action;
import cn.bratator.utils.permission.PermissionsUtil;
import cn.bratator.utils.voice.MyProgeressDialog;
import cn.bratator.utils.voice.PressedView;
import cn.bratator.utils.voice.ShareAsrService;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognitionActivity extends BaseWithWhiteBarActivity {

    private BaseWithWhiteBarActivity m_context;
    /**
     * Matches onActivityResult to the recognizer launched by startVoiceRecognitionActivity; other
     * request codes go straight to super.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    private EditText m_editTextContent;
    private ShareAsrService.AsrResultBinder asrResultBinder;
    /**
     * Set true on release or cancel; it ends the TestThread loop and tells the result callbacks
     * whether to launch the search at once.
     */
    boolean isFinish = false;
    private MyProgeressDialog myProgeressDialog;
    private StringBuilder stringBuilder;
    private PressedView m_PressedView;
    /**
     * Reset to empty on each press; the system path overwrites it with the top match, while the
     * service path appends each result it receives.
     */
    private String resultContent = "";
    private boolean isStop = false;
    private CountDownTimer timer;
    private List<ResolveInfo> activities;
    private boolean isGetReult; //是否识别完毕
    /**
     * Guards doUnbindService so unbindService only runs after a bind; the platform throws
     * IllegalArgumentException when unbinding a connection that is not bound.
     */
    private boolean isBind;
    /**
     * Each filter is an id/label pair read from the launching intent and sent back unchanged by
     * action_Right1; any of them is null when its extra is absent.
     */
    private String themeId = "";
    private String themeStr = "";
    private String qygmId = "";
    private String qygmStr = "";
    private String typeId = "";
    private String typeStr = "";
    private String specialId = "";
    private String specialStr = "";
    private String levelId = "";
    private String levelStr = "";

    @Override
    protected void initVariables() {
        m_context = this;
        themeId = getIntent().getStringExtra("theme");
        themeStr = getIntent().getStringExtra("themeStr");
        qygmId = getIntent().getStringExtra("compScale");
        qygmStr = getIntent().getStringExtra("compScaleStr");
        typeId = getIntent().getStringExtra("useType");
        typeStr = getIntent().getStringExtra("useTypeStr");
        specialId = getIntent().getStringExtra("specialPerson");
        specialStr = getIntent().getStringExtra("specialPersonStr");
        levelId = getIntent().getStringExtra("city");
        levelStr = getIntent().getStringExtra("cityStr");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("语音搜索");
        setShowRight1(true);
        setTvRight1("搜索");
        CMTool.StatusBarLightMode(this);
        PackageManager pm = getPackageManager();
        activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        m_editTextContent = (EditText) findViewById(R.id.edt_content);//搜索框
        // initWidget, which installs the press callback, only runs after RECORD_AUDIO is granted;
        // on refusal the press view never gets a callback, so nothing records.
        PermissionsUtil.getInstance().requestPermissions(m_context,false,
                new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        initWidget();
                    }

                    @Override
                    public void onRefuse() {

                    }
                },
                Manifest.permission.RECORD_AUDIO);

    }

    /**
     * 头部搜索
     * @param v
     */
    @Override
    public void action_Right1(View v) {
        super.action_Right1(v);
        // Sends each filter under the same key it arrived with, so the calendar screen sees the
        // same filters plus the spoken text as "sname".
        Intent intent = new Intent();
        intent.putExtra("policytype", Cmd.currentPage);
        intent.putExtra("theme",themeId);
        intent.putExtra("themeStr",themeStr);
        intent.putExtra("compScale",qygmId);
        intent.putExtra("compScaleStr",qygmStr);
        intent.putExtra("useType", typeId);
        intent.putExtra("useTypeStr",typeStr);
        intent.putExtra("specialPerson", specialId);
        intent.putExtra("specialPersonStr", specialStr);
        intent.putExtra("city", levelId);
        intent.putExtra("cityStr",levelStr);
        intent.putExtra("sname", m_editTextContent.getText().toString().trim());
        intent.putExtra("from","search");
        intent.putExtra("isShowback",true);
        intent.setClass(VoiceRecognitionActivity.this, PolicyCalendarActivity.class);
        startActivity(intent);
    }

    private void initWidget() {
        m_editTextContent = (EditText) findViewById(R.id.edt_content);//搜索框
        myProgeressDialog = new MyProgeressDialog(this, R.style.CustomDialog);
        //语音识别的点击事件
        m_PressedView = (PressedView) findViewById(R.id.pressed_view);
        m_PressedView.setCallback(new PressedView.PressCallback() {
            @Override
            public void onStartRecord() {
                // Cancels any earlier countdown so a repeated press cannot be stopped early by the
                // older timer.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                //倒计时
                timer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished < 1000) {
                           m_PressedView.setStop();
                        }
                    }

                    @Override
                    public void onFinish() {
                        m_PressedView.setStop();
                    }
                }.start();
                // Clears the previous round's state so an old result is neither reused nor
                // mistaken for a finished one.
                isFinish = false;
                isGetReult = false;
                resultContent = "";
                new TestThread().start();
                //如果不支持语音识别,启动服务端
                if (getPackageManager().queryIntentActivities(
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
                    isGetReult = false;
                    startVoiceRecognitionActivity();
                } else {
                    doBindService();
                }
            }

            @Override
            public void onStopRecord() {
                Log.d("识别", "-------------onStopRecord---------");
                isFinish = true;
                // If the result has not arrived yet, the dialog stays up until a result callback
                // dismisses it and launches the search; otherwise the search starts now.
                if (!isGetReult){
                    myProgeressDialog.setMsg("识别中");
                    myProgeressDialog.show();
                }else {
                    m_editTextContent.setText(resultContent);
                    doUnbindService();
                    action_Right1(null);
                }
            }

            @Override
            public void onCancelRecord() {
                // Ends the volume thread via isFinish and releases the service binding if one
                // exists.
                isFinish = true;
                doUnbindService();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    //系统带服务
    private void startVoiceRecognitionActivity() {
        // Asks the recognizer for up to 5 free-form candidates, with a prompt to speak standard
        // Mandarin.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说标准普通话"); // 提示语
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); // 语言模式
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);  // 返回的结果数
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }

    //系统识别结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // All candidates are joined only for the toast; only the first, best-ranked match
            // becomes the query. Example: ["天气","田七"] toasts "天气\n田七\n" and sets resultContent to
            // "天气".
            stringBuilder = new StringBuilder();
            int size = matches.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(matches.get(i));
                stringBuilder.append("\n");
            }
            myProgeressDialog.dismiss();
            Toast.makeText(m_context, "语音识别1：" + stringBuilder, Toast.LENGTH_LONG).show();
            if (size > 0) {
                resultContent = matches.get(0);
            }
            // Marked as received even when the list is empty, in which case resultContent stays
            // "". If the user has already released, the search runs here; otherwise onStopRecord
            // runs it.
            isGetReult = true;
            if (isFinish) {
                m_editTextContent.setText(resultContent);
                timer.cancel();
                action_Right1(null);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every 300 ms it posts a random level from 0 to 29999 to the press view on the UI thread,
     * looping until isFinish becomes true.
     */
    private class TestThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isFinish) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int temp = (int) (Math.random() * 30000);
                            m_PressedView.setVolume(temp);
                        }
                    });
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //自由服务
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            asrResultBinder = (ShareAsrService.AsrResultBinder) iBinder;
            asrResultBinder.getService().addAsrResultListener(new ShareAsrService.AsrResultListener() {
                @Override
                public void onGetAsrResult(String result) {
                    Log.d("识别结果：", result);
                    // Appending joins successive results, e.g. "天气" then "预报" gives "天气预报".
                    resultContent = resultContent + result;
                    Log.d("识别总结果：", resultContent);
                    isGetReult = true;
                    myProgeressDialog.dismiss();
                    // Same handoff as the system path: the search is launched here only if the
                    // user has already released.
                    if (isFinish){
                        m_editTextContent.setText(resultContent);
                        timer.cancel();
                        doUnbindService();
                        action_Right1(null);
                    }
                }

                @Override
                public void onRecognizerCancel(String errorInfo) {
                    Toast.makeText(m_context, errorInfo, Toast.LENGTH_LONG).show();
                    // Marking a result as received keeps a later onStopRecord from showing the
                    // waiting dialog. The view, the timer and the binding are then all stopped.
                    isGetReult = true;
                    m_PressedView.setStop();
                    timer.cancel();
                    myProgeressDialog.dismiss();
                    doUnbindService();
                }
            });
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.activity_recognition;
    }

    public void doBindService() {
        Intent intent = new Intent(this, ShareAsrService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; isBind is set right away,
        // before onServiceConnected fires.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        isBind = true;
    }

    public void doUnbindService() {
        if (isBind) {
            unbindService(connection);
            isBind = false;
        }
    }
}
