/*
 * Shows one policy item's question list and its attachments, split into video, audio and picture
 * lists, and lets the user either send a consultation or leave a typed feedback entry on it.
 * initVariables reads the arguments and binds NatureService, and initViews wires two pages that
 * swap by visibility: a first page with the lists, call buttons and feedback counters, and a
 * second page holding a form. The form's mode lives in feedbackType: empty means a consultation
 * sent through submit, which needs a slider-triggered SMS code and a session check when no token
 * is stored, while "1", "2" or "3" means a feedback entry posted through assess. Audio playback
 * runs through the bound binder and is coordinated with video and a loading dialog through
 * EventBus string messages handled in onGetMessage. getFeedBackCount refreshes the three counters
 * on load and after feedback posts.
 */
package cn.bratator.activity.policycaledar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.adapter.AudioAdapter;
import cn.bratator.adapter.ImageAdapter;
import cn.bratator.adapter.QuestionAdapter;
import cn.bratator.adapter.VideoAdapter;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.Click;
import cn.bratator.model.AttachmentVoList;
import cn.bratator.model.FeedBackCountNumVoList;
import cn.bratator.model.QuestionVoList;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.NatureService;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.permission.Action;
import cn.bratator.utils.permission.PermissionsUtil;
import cn.bratator.view.MyScrollView;
import cn.bratator.view.SlidingVerification;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * initVariables must run before initViews, because initRecyQuestion builds the adapters over the
 * list objects that initVariables fills.
 */
public class DeclarationReadFragment extends BaseFragment {

    private RecyclerView mRecyQuestion;
    /**
     * Replaced by the bundle's "questionList" when arguments exist, and otherwise stays the empty
     * list. The question adapter holds whichever list object is here when initRecyQuestion runs.
     */
    private List<QuestionVoList> m_listsQuestion = new ArrayList<>();
    /**
     * Raw attachments from the arguments, which initVariables splits by type into the three day
     * lists below.
     */
    private List<AttachmentVoList> m_listAttach = new ArrayList<>();
    private RecyclerView mRecyVideo;
    private RecyclerView mRecyImage;
    private RecyclerView mRecyAudio;
    private VideoAdapter vIdeoAdapter;
    private ImageAdapter imageAdapter;
    private AudioAdapter audioAdapter;
    private QuestionAdapter questionAdapter;
    private ImageView m_ivPlay;
    private ImageView m_btnPlay;
    /**
     * Audio attachments, those of type "2". Each item's isPlaying flag drives the audio adapter's
     * icon: 1 while playing, 0 when paused or displaced by another item, and -1 after a video
     * starts.
     */
    private ArrayList<AttachmentVoList> m_listDayListen = new ArrayList<>();
    /**
     * Attachments of type "1", shown by the video adapter.
     */
    private ArrayList<AttachmentVoList> m_listDayVideo = new ArrayList<>();
    /**
     * Every attachment whose type is neither "1" nor "2", including a null type, shown by the
     * image adapter.
     */
    private List<AttachmentVoList> m_listDayPicture = new ArrayList<>();
    private LinearLayout m_llFirstpage;
    private LinearLayout m_llSeacondPage;
    private TextView m_textOnlineZx;
    private LinearLayout m_llYanzheng;
    private SlidingVerification seekBar;
    private TextView m_tvText;
    private float mLastX;
    private MyScrollView myScrollView;
    private TextView m_textBack;
    private TextView m_textSubmit;
    private EditText m_editPhone;
    private EditText m_editCode;
    private EditText m_editContent;
    private String flag = "stopplay";
    private TextView m_textCall1;
    private TextView m_textCall2;
    private LinearLayout m_llDianzan;
    private LinearLayout m_llTucao;
    private LinearLayout m_llJianyi;
    private TextView m_textDianzan;
    private TextView m_textTucao;
    private TextView m_textJianyi;
    private TextView m_textFeedback;
    /**
     * Number dialed by the second call button. When it is empty, a fixed fallback number is dialed
     * instead.
     */
    private String zxphone;
    /**
     * Form mode for the second page. Empty means consultation, and "1", "2" or "3" are the
     * feedback kinds whose counters getFeedBackCount fills. It is set by the three feedback
     * buttons and cleared by the consult button.
     */
    private String feedbackType = "";
    /**
     * Project id from the arguments, used as the query for feedBackByProjectId, as projectId in
     * assess bodies and as infoId in submit bodies.
     */
    private String baseId = "";
    private String deptId = "";
    private String projectTitle = "";
    /**
     * Reassigned once per recycler in initRecyQuestion, so after setup it holds the audio list's
     * manager.
     */
    LinearLayoutManager linearLayoutManager;


    /**
     * Index into m_listDayListen of the last clicked audio item; -1 until the first click.
     */
    private int m_currentMusic = -1;
    private int m_currentMax;
    /**
     * Passed to startPlay as the start position on every play request.
     */
    private int m_currentPosition = 0;
    private int m_oldProgress;
    private MyApplication m_application;

    @Override
    protected void initVariables() {
        Bundle bundle = getArguments();
        // Binding finishes asynchronously through serviceConnection, so on first creation
        // m_natureBinder can still be null at the check just below.
        connectToNatureService();
        if (bundle != null) {
            m_listsQuestion = bundle.getParcelableArrayList("questionList");
            m_listAttach = bundle.getParcelableArrayList("attachmentVoList");
        }
        if (m_natureBinder != null) {
            m_natureBinder.notifyActivity();
        }
        // Splits by type, for example types "1","2","2","5" give one video, two audio items and
        // one picture. The comparisons are written as "1".equals(...), so a null type does not
        // throw and falls into pictures.
        if (!StringUtils.isEmpty(m_listAttach)) {
            for (int i = 0; i < m_listAttach.size(); i++) {
                if ("1".equals(m_listAttach.get(i).getType())) {
                    m_listDayVideo.add(m_listAttach.get(i));
                } else if ("2".equals(m_listAttach.get(i).getType())) {
                    m_listDayListen.add(m_listAttach.get(i));
                } else {
                    m_listDayPicture.add(m_listAttach.get(i));
                }
            }
        }

        // Strings that later feed the request bodies of assess and submit and the feedback count
        // query.
        baseId = getArguments().getString("base_id");
        deptId = getArguments().getString("dealDepartId");
        projectTitle = getArguments().getString("projectTitle");
        zxphone = getArguments().getString("zxphone");
        // Kept so a 401 from the feedback count call can log the user out.
        m_application = (MyApplication) DeviceHelper.getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRecyQuestion = getViewById(R.id.recycler_question);
        mRecyVideo = getViewById(R.id.recy_video);
        mRecyImage = getViewById(R.id.recy_image);
        mRecyAudio = getViewById(R.id.recy_audio);
        m_ivPlay = getViewById(R.id.iv_play);
        m_btnPlay = getViewById(R.id.play_btn);

        // Must come after the four recycler lookups above, since it sets their managers and
        // adapters.
        initRecyQuestion();

        m_llFirstpage = getViewById(R.id.first_page);
        m_llSeacondPage = getViewById(R.id.second_page);
        m_textOnlineZx = getViewById(R.id.online_zx);
        m_llYanzheng = getViewById(R.id.yanzheng_layout);
        seekBar = getViewById(R.id.seekbar);
        m_tvText = getViewById(R.id.text);
        myScrollView = getViewById(R.id.my_scrollview);

        m_textBack = getViewById(R.id.back);
        m_textSubmit = getViewById(R.id.submit);
        m_editPhone = getViewById(R.id.edit_phone);
        m_editCode = getViewById(R.id.edit_code);
        m_editContent = getViewById(R.id.edit_content);

        m_textCall1 = getViewById(R.id.call1);
        m_textCall2 = getViewById(R.id.call2);

        m_llDianzan = getViewById(R.id.ll_dianzan);
        m_llTucao = getViewById(R.id.ll_tucao);
        m_llJianyi = getViewById(R.id.ll_jianyi);

        m_textDianzan = getViewById(R.id.dianzan_num);
        m_textTucao = getViewById(R.id.tucao_num);
        m_textJianyi = getViewById(R.id.jianyi_num);
        m_textFeedback = getViewById(R.id.text_feed);

        // Consult button: resets the slider and every form field and switches to the second page
        // in consultation mode, so a feedback kind picked earlier is dropped.
        m_textOnlineZx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                seekBar.setThumb(getResources().getDrawable(
                        R.mipmap.login_move)); // 设置图标
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_tvText.setText("滑动发送验证码");
                m_textBack.setVisibility(View.VISIBLE);
                m_editContent.setHint("请输入您的咨询内容");
                m_editPhone.setText("");
                m_editContent.setText("");
                m_editCode.setText("");
                m_llFirstpage.setVisibility(View.GONE);
                m_llSeacondPage.setVisibility(View.VISIBLE);
                m_textFeedback.setVisibility(View.GONE);
                feedbackType = "";
                seekBar.setProgress(0);
                // A non-empty stored token counts as logged in. Those users skip the phone and
                // code section and get a taller content box, while anonymous users must pass the
                // slider and SMS code.
                if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                } else {
                    m_llYanzheng.setVisibility(View.VISIBLE);
                    m_editContent.setMinLines(5);
                }
            }
        });
        initSeekBar();

        // Back always returns to the first page. If a feedback kind had been picked, it still
        // posts that kind through assess with empty content, so backing out of feedback records
        // the kind without text.
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_llFirstpage.setVisibility(View.VISIBLE);
                m_llSeacondPage.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(feedbackType)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("auditType", "1");
                        jsonObject.put("backContent", "");
                        jsonObject.put("backType", feedbackType);
                        jsonObject.put("projectId", baseId);
                        jsonObject.put("projectTitle", projectTitle);
                        jsonObject.put("telephone", SetMgr.GetString("user_phone", ""));
                        jsonObject.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
                        jsonObject.put("userName", SetMgr.GetString("user_name", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
                    // The stored token goes in a Bearer header. Feedback can only be opened after
                    // IsLogin passed, so a token is expected here.
                    UtilHttpRequest.getIPolicyResource().assess(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getCode() == 0) {
                                    // On code 0 the counters are refreshed whether or not obj is
                                    // present.
                                    getFeedBackCount();
                                    if (response.body().getObj() != null) {
                                        m_llFirstpage.setVisibility(View.VISIBLE);
                                        m_llSeacondPage.setVisibility(View.GONE);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                            // A network failure also lands on the first page, so the user is never
                            // left on the form.
                            toast("网络请求异常，请稍后重试！");
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // Submit branches on feedbackType: an empty value sends a consultation, and a set value
        // posts a feedback entry.
        m_textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(feedbackType)) {
                    // Content is required in every login state. Phone and code are only required
                    // when no token is stored.
                    if (StringUtils.isEmpty(m_editContent.getText().toString().trim())) {
                        toast("请输入咨询内容");
                        return;
                    }
                    if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                        if (StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                            toast("请输入手机号");
                            return;
                        }
                        if (StringUtils.isEmpty(m_editCode.getText().toString().trim())) {
                            toast("请输入验证码");
                            return;
                        }
                    }
                    // Anonymous path: getSessionCode validates the typed phone and code first, and
                    // submit runs only if the server returns code 0. On rejection or failure the
                    // slider is reset so a fresh code can be requested.
                    if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                        UtilHttpRequest.getIPolicyResource().getSessionCode(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode))
                                .enqueue(new Callback<BaseObjectNew<Object>>() {
                                    @Override
                                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                                        if (response.isSuccessful()) {
                                            if (response.body().getCode() == 0) {
                                                submit(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode), StringUtils.getEditText(m_editContent));
                                            } else {
                                                toast(response.body().getMsg());
                                                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move)); // 设置图标
                                                seekBar.setThumbOffset(0);
                                                seekBar.setProgress(0);
                                                seekBar.setEnabled(true);
                                                m_tvText.setText("滑动发送验证码");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                                        toast("网络请求异常，请稍后重试！");
                                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move)); // 设置图标
                                        seekBar.setThumbOffset(0);
                                        seekBar.setProgress(0);
                                        seekBar.setEnabled(true);
                                        m_tvText.setText("滑动发送验证码");
                                    }
                                });

                    } else {
                        // Logged-in path: no code check. submit reads the form fields itself, so
                        // the empty arguments change nothing in the body.
                        submit("", "", StringUtils.getEditText(m_editContent));
                    }
                } else {
                    // Feedback path: posts the typed text with the chosen kind and the stored user
                    // phone, id and name.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("auditType", "1");
                        jsonObject.put("backContent", m_editContent.getText().toString().trim());
                        jsonObject.put("backType", feedbackType);
                        jsonObject.put("projectId", baseId);
                        jsonObject.put("projectTitle", projectTitle);
                        jsonObject.put("telephone", SetMgr.GetString("user_phone", ""));
                        jsonObject.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
                        jsonObject.put("userName", SetMgr.GetString("user_name", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
                    UtilHttpRequest.getIPolicyResource().assess(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getCode() == 0) {
                                    // Only a non-null obj returns to the first page, refreshes the
                                    // counters and shows the confirmation dialog. A code-0 reply
                                    // without obj leaves the form open.
                                    if (response.body().getObj() != null) {
                                        m_llFirstpage.setVisibility(View.VISIBLE);
                                        m_llSeacondPage.setVisibility(View.GONE);
                                        getFeedBackCount();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
                                        builder.setTitle("提示");
                                        builder.setMessage("您的反馈已提交成功，审核后可展示");
                                        builder.setPositiveButton("确定", null);
                                        builder.create();
                                        builder.show();
                                    }
                                } else {
                                    // A non-zero code shows the server message and keeps the form
                                    // so the user can retry.
                                    toast(response.body().getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                            toast("网络请求异常，请稍后重试！");
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        m_textCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialer opens whether CALL_PHONE is granted or refused.
                PermissionsUtil.getInstance().requestPermissions(getActivity(), false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call, so it works without CALL_PHONE.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345"));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//跳出页面左右切换效果
                    }

                    @Override
                    public void onRefuse() {
                        onAction(null);
                    }
                }, new String[]{Manifest.permission.CALL_PHONE});
            }
        });

        m_textCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionsUtil.getInstance().requestPermissions(getActivity(), false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Uses the number passed in the arguments when one is present.
                        if (!StringUtils.isEmpty(zxphone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zxphone));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//跳出页面左右切换效果
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-0000-0000"));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//跳出页面左右切换效果
                        }
                    }

                    @Override
                    public void onRefuse() {
                        // Refusal takes the same path as a grant, as with the first call button.
                        onAction(null);
                    }
                }, new String[]{Manifest.permission.CALL_PHONE});
            }
        });
        // The three feedback buttons differ only in the kind they set. Each needs a login: IsLogin
        // sends an anonymous user to LoginActivity and the click does nothing more.
        m_llDianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    feedbackType = "1";
                    m_textFeedback.setVisibility(View.VISIBLE);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                    m_editContent.setText("");
                }
            }
        });
        // Same as the first feedback button, with kind "2".
        m_llTucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    feedbackType = "2";
                    m_textFeedback.setVisibility(View.VISIBLE);
                    m_editContent.setMinLines(10);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setText("");
                }
            }
        });
        // Same as the first feedback button, with kind "3".
        m_llJianyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    feedbackType = "3";
                    m_textFeedback.setVisibility(View.VISIBLE);
                    m_editContent.setMinLines(10);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setText("");
                }
            }
        });
    }

    /**
     * Slide-to-send verification: reaching the end with a valid mobile number requests an SMS
     * code. Any other release snaps the thumb back.
     */
    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Log.i("cyc", "onStopTrackingTouch: " + seekBar.getProgress());
                // Runs on every progress change, including ones set in code. When the bar is full
                // and the phone passes CMTool.getIsMobile, the slider is locked, disabled and
                // showing the pass text, so getCode fires once per completed slide until a reset
                // re-enables it.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    //滑动到头判断是否是手机号
                    if (!StringUtils.isEmpty(StringUtils.getEditText(m_editPhone)) && CMTool.getIsMobile(StringUtils.getEditText(m_editPhone))) {
                        seekBar.setThumb(getResources().getDrawable(
                                R.mipmap.login_ok)); // 设置图标
                        seekBar.setThumbOffset(seekBar.getMax() - 10);
                        seekBar.setProgress(seekBar.getMax());
                        seekBar.setEnabled(false);
                        m_tvText.setVisibility(View.VISIBLE);
                        m_tvText.setText("验证通过");
                        getCode(StringUtils.getEditText(m_editPhone));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Handles release. At full progress with an empty or invalid phone the thumb snaps
                // back with a toast, and a valid phone was already handled in onProgressChanged.
                // Releasing short of the end resets to 0, so the slide must be finished in one
                // drag.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    if (StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                        seekBar.setThumb(getResources().getDrawable(
                                R.mipmap.login_move)); // 设置图标
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_tvText.setText("滑动发送验证码");
                        toast("请输入手机号");
                    } else {
                        if (!CMTool.getIsMobile(m_editPhone.getText().toString().trim())) {
                            seekBar.setThumb(getResources().getDrawable(
                                    R.mipmap.login_move)); // 设置图标
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            m_tvText.setText("滑动发送验证码");
                            toast("请输入正确的手机号");
                        }
                    }
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    /**
     * Gives each of the four recyclers its own vertical LinearLayoutManager, because a manager can
     * serve only one RecyclerView. The adapters keep the list objects, so later flag changes show
     * after a refresh.
     */
    private void initRecyQuestion() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyQuestion.setLayoutManager(linearLayoutManager);
        questionAdapter = new QuestionAdapter(getActivity(), m_listsQuestion);
        mRecyQuestion.setAdapter(questionAdapter);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyVideo.setLayoutManager(linearLayoutManager);
        vIdeoAdapter = new VideoAdapter(getActivity(), m_listDayVideo);
        mRecyVideo.setAdapter(vIdeoAdapter);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyImage.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageAdapter(getActivity(), m_listDayPicture);
        mRecyImage.setAdapter(imageAdapter);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyAudio.setLayoutManager(linearLayoutManager);
        audioAdapter = new AudioAdapter(getActivity(), m_listDayListen);
        mRecyAudio.setAdapter(audioAdapter);
        // Toggles the tapped audio item. If it is playing it is paused. Otherwise a loading dialog
        // is shown, a start message is posted so video can stop, every other item is marked 0 and
        // playback starts with the whole list.
        audioAdapter.setClickListener(new Click() {
            @Override
            public void click(int position) {
                flag = "isplaying";
                m_currentMusic = position;
                if (m_listDayListen.get(m_currentMusic).isPlaying == 1) {
                    m_listDayListen.get(m_currentMusic).isPlaying = 0;
                    m_natureBinder.pouse();
                    audioAdapter.refresh(m_listDayListen);
                } else {
                    CMTool.progressDialogShow(getActivity(), "加载中...", false);
                    EventBus.getDefault().post("解读音频播放开始");
                    for (int i = 0; i < m_listDayListen.size(); i++) {
                        if (i != m_currentMusic) {
                            m_listDayListen.get(i).isPlaying = 0;
                        }
                    }
                    m_listDayListen.get(m_currentMusic).isPlaying = 1;
                    // The loading dialog stays until an end-of-loading message reaches
                    // onGetMessage, which dismisses it and refreshes the icons.
                    m_natureBinder.startPlay(m_currentMusic, m_currentPosition, m_listDayListen);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Counters are fetched on every data load, independent of the form state.
        getFeedBackCount();
        updateSuccessView();
    }

    /**
     * Fetches per-kind feedback counts for baseId. obj may be a String, shown as a toast, or a
     * list. The Gson round trip turns the untyped obj, parsed as generic maps, into typed items.
     */
    private void getFeedBackCount() {
        UtilHttpRequest.getIPolicyResource().feedBackByProjectId(baseId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                List<FeedBackCountNumVoList> list = gson.fromJson(gson.toJson(object),
                                        new TypeToken<List<FeedBackCountNumVoList>>() {
                                        }.getType());
                                if (!StringUtils.isEmpty(list)) {
                                    for (FeedBackCountNumVoList feedBackCountNumVoList : list) {
                                        // For example an item with backType "1" and backTypeNum 3
                                        // sets the first counter's label with 3 in the brackets.
                                        // Other kinds are ignored, and a kind missing from the
                                        // reply keeps its previous label.
                                        if ("1".equals(feedBackCountNumVoList.getBackType())) {
                                            //点赞
                                            m_textDianzan.setText("点赞（" + feedBackCountNumVoList.getBackTypeNum() + "）");
                                        } else if ("2".equals(feedBackCountNumVoList.getBackType())) {
                                            m_textTucao.setText("吐槽（" + feedBackCountNumVoList.getBackTypeNum() + "）");
                                        } else if ("3".equals(feedBackCountNumVoList.getBackType())) {
                                            m_textJianyi.setText("建议（" + feedBackCountNumVoList.getBackTypeNum() + "）");
                                        }
                                    }
                                }
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        // 401 logs the user out through the application without finishing the
                        // activity.
                        m_application.Logout(getActivity(), false);
                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                toast("网络请求异常，请稍后重试！");
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        if (m_natureBinder != null) {
            m_natureBinder.pouse();
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_declaration_read;
    }

    /**
     * Returns true when a token is stored. Otherwise it opens LoginActivity with mark "login" and
     * returns false.
     */
    private boolean IsLogin() {
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("mark", "login");
            jumpActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vIdeoAdapter != null) {
            vIdeoAdapter.unregisterEventBus();
        }
        getActivity().getApplicationContext().unbindService(serviceConnection);
    }

    /**
     * Asks the server to text a code to the phone. On a non-zero code the slider is reset and obj,
     * or msg without it, is shown as the message.
     */
    private void getCode(String phone) {
        UtilHttpRequest.getIResource().sendMsg(phone).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        // On success the slider stays locked, so the user types the received code
                        // and submits.
                        m_tvText.setText("验证通过");
                        toast("发送成功，验证码已发送至您的手机，请注意查收");
                    } else {
                        seekBar.setThumb(getResources().getDrawable(
                                R.mipmap.login_move)); // 设置图标
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        seekBar.setEnabled(true);
                        m_tvText.setText("滑动发送验证码");
                        toast(response.body().getObj() != null ? response.body().getObj().toString() : response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                toast("网络请求异常，请稍后重试！");
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move)); // 设置图标
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_tvText.setText("滑动发送验证码");
            }
        });
    }

    /**
     * Null until onServiceConnected delivers the binder. Every playback call in this class goes
     * through it.
     */
    private NatureService.NatureBinder m_natureBinder;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            m_natureBinder = (NatureService.NatureBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Binds through the application context rather than the activity. BIND_AUTO_CREATE creates
     * NatureService if it is not running.
     */
    private void connectToNatureService() {
        Intent intent = new Intent(getActivity().getApplicationContext(), NatureService.class);
        getActivity().getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Runs on the main thread. A video-start message pauses audio and marks every audio item -1.
     * The end-of-loading message dismisses the dialog and refreshes the play icons. Any other
     * string is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void onGetMessage(String message) {
        Log.e("****message****", "*****" + message);
        if ("解读视频播放开始".equals(message)) {//停止播放音频
            m_natureBinder.pouse();
            for (int i = 0; i < m_listDayListen.size(); i++) {
                m_listDayListen.get(i).isPlaying = -1;
            }
            audioAdapter.refresh(m_listDayListen);

        } else {
            // EventBus strings are checked for null before the loading-end comparison.
            if (message != null) {
                if (message.equals("结束加载动画")) {
                    CMTool.progressDialogDismiss();
                    audioAdapter.refresh(m_listDayListen); // 改变正在播放icon;
                }
            }
        }
    }

    /**
     * Builds the consultation body from the form fields directly, so the three parameters are not
     * read. The endpoint depends on the token: anonymous users go to clientAsk with phone and SMS
     * code, and logged-in users go to clientAsk1 with a Bearer header.
     */
    private void submit(String phone, String code, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", m_editContent.getText().toString().trim());
            jsonObject.put("deptId", deptId);
            jsonObject.put("infoId", baseId);
            jsonObject.put("title", projectTitle);
            jsonObject.put("phone", m_editPhone.getText().toString().trim());
            jsonObject.put("msg", m_editCode.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            UtilHttpRequest.getIResource().clientAsk(body).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    if (response.isSuccessful()) {
                        // Success needs both code 0 and a non-null obj before the page switches
                        // and the confirmation dialog shows.
                        if (response.body().getCode() == 0) {
                            if (response.body().getObj() != null) {
                                m_llFirstpage.setVisibility(View.VISIBLE);
                                m_llSeacondPage.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
                                builder.setTitle("提示");
                                builder.setMessage("您的咨询已提交成功");
                                builder.setPositiveButton("确定", null);
                                builder.create();
                                builder.show();
                            }
                        } else {
                            // obj is a String in this response type and carries the error text.
                            // The slider is reset so a new code can be requested.
                            toast(response.body().getObj());
                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move)); // 设置图标
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            seekBar.setEnabled(true);
                            m_tvText.setText("滑动发送验证码");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    // A network failure drops back to the first page and discards nothing but the
                    // visible form state.
                    toast("提交失败");
                    m_llFirstpage.setVisibility(View.VISIBLE);
                    m_llSeacondPage.setVisibility(View.GONE);
                }
            });
        } else {
            //登录后
            UtilHttpRequest.getIResource().clientAsk1(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 0) {
                            if (response.body().getObj() != null) {
                                m_llFirstpage.setVisibility(View.VISIBLE);
                                m_llSeacondPage.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
                                builder.setTitle("提示");
                                builder.setMessage("您的咨询已提交成功，您可以在“我的-我的咨询”查看咨询回复情况");
                                builder.setPositiveButton("确定", null);
                                builder.create();
                                builder.show();
                            }
                        } else {
                            toast(response.body().getObj());
                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move)); // 设置图标
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            seekBar.setEnabled(true);
                            m_tvText.setText("滑动发送验证码");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    toast("提交失败");
                    m_llFirstpage.setVisibility(View.VISIBLE);
                    m_llSeacondPage.setVisibility(View.GONE);
                }
            });
        }
    }
}
