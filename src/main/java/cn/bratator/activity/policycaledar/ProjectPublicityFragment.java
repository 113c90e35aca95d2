/*
 * Shows one project's publicity brief in a WebView, with its date range and live counts of the
 * three feedback types, and lets the user either send a consultation or leave typed feedback on a
 * second page of the same layout. Two pieces of shared state steer every handler. `feedbackType`
 * is empty for a consultation and "1", "2" or "3" for feedback, and it decides what the submit and
 * back buttons send. The stored "token" decides between the anonymous path (phone,
 * slider-triggered SMS code, session-code check, then an unauthenticated post) and the
 * authenticated path (a direct post with a Bearer header). `initVariables` reads the arguments
 * that the views and every request rely on, such as `baseId`, `deptId` and `projectTitle`. The
 * slider listener, the SMS request and the submit callbacks all share one seek bar and put it back
 * into its start state whenever a step fails.
 */
package cn.bratator.activity.policycaledar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.FeedBackCountNumVoList;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.permission.Action;
import cn.bratator.utils.permission.PermissionsUtil;
import cn.bratator.view.MyScrollView;
import cn.bratator.view.NoScrollWebView;
import cn.bratator.view.SlidingVerification;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.DeviceHelper;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProjectPublicityFragment extends BaseFragment {
    /**
     * Rich-text brief rendered into the WebView; an empty argument is replaced by a placeholder
     * message so the page never loads blank content.
     */
    private String m_szBrief; //数据
    /**
     * Only startDate decides whether the date row is shown; endDate is appended as is, after the
     * separator.
     */
    private String startDate;
    private String endDate;
    private TextView m_textDate; //日期
    /**
     * Container that receives the WebView built in code; the WebView itself is not part of the
     * inflated layout.
     */
    private FrameLayout m_frameContent; //webview
    private NoScrollWebView m_agentWebView; //富文本

    /**
     * The two pages are used as alternatives: every handler that shows one of them hides the
     * other.
     */
    private LinearLayout m_llFirstpage; //第一页
    private LinearLayout m_llSeacondPage; //第二页

    private TextView m_textOnlineZx; //在线咨询

    /**
     * Phone/SMS verification block, shown only when a user with no stored token opens a
     * consultation.
     */
    private LinearLayout m_llYanzheng; //验证布局
    /**
     * Dragging this bar to its maximum with a valid mobile number triggers the SMS code; failures
     * elsewhere reset it to progress 0, the move thumb and the enabled state.
     */
    private SlidingVerification seekBar; //滑动拖拽
    private TextView m_tvText; //提示文字
    private MyScrollView myScrollView;

    private TextView m_textBack; //返回
    private TextView m_textSubmit; //提交

    private EditText m_editPhone;
    private EditText m_editCode;
    private EditText m_editContent;

    private TextView m_textDianzan; //点赞
    private TextView m_textTucao; //吐槽
    private TextView m_textJianyi; //建议

    private float mLastX; //上一个X
    private TextView m_textCall1; //呼叫
    private TextView m_textCall2;

    /**
     * Empty string means consultation mode; a non-empty value makes submit post an assess request
     * and makes back send one with empty content.
     */
    private String feedbackType = ""; //反馈类型   1 点赞， 2 吐槽， 3 建议

    private LinearLayout m_llDianzan; //底部点赞
    private LinearLayout m_llTucao; //吐槽
    private LinearLayout m_llJianyi; //建议

    /**
     * Project id sent as projectId in feedback, as infoId in consultations, and used to fetch the
     * feedback counts.
     */
    private String baseId = "";

    /**
     * Department id, sent only in the consultation body.
     */
    private String deptId = "";

    private String projectTitle = "";

    /**
     * Number dialed by the second call button; a fixed fallback number is dialed when it is empty.
     */
    private String zxphone;

    /**
     * Visible only in feedback mode, so the second page can tell feedback apart from a
     * consultation.
     */
    private TextView m_textFeedBack;

    private LinearLayout m_llDate;

    private MyApplication m_application;


    @Override
    protected void initVariables() {
        // getArguments() returns null when the fragment was created without a Bundle, so every key
        // read here requires that one was supplied.
        m_szBrief = getArguments().getString("brief");
        startDate = getArguments().getString("start_date");
        endDate = getArguments().getString("end_date");
        if (StringUtils.isEmpty(m_szBrief)) {
            m_szBrief = "暂无相关数据!";
        }
        // Kept so a 401 body code in the count request can log the user out.
        m_application = (MyApplication) DeviceHelper.getApplication();
        projectTitle = getArguments().getString("projectTitle");
        baseId = getArguments().getString("base_id");
        deptId = getArguments().getString("dealDepartId");
        zxphone = getArguments().getString("zxphone");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_llDate = getViewById(R.id.ll_date);
        m_textDate = getViewById(R.id.public_date);
        m_frameContent = getViewById(R.id.frame_web_content);
        // The WebView is created with the activity context, and its content is loaded before it is
        // attached to the container.
        m_agentWebView = new NoScrollWebView(getActivity());
        CMTool.loadWebContent(m_agentWebView, m_szBrief);
        m_frameContent.addView(m_agentWebView);

        if (StringUtils.isEmpty(startDate)) {
            m_llDate.setVisibility(View.GONE);
        } else {
            m_textDate.setText(startDate + " 至 " + endDate);
        }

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

        m_textDianzan = getViewById(R.id.dianzan_num); //点赞次数
        m_textTucao = getViewById(R.id.tucao_num); //吐槽次数
        m_textJianyi = getViewById(R.id.jianyi_num); //建议次数
        m_textCall1 = getViewById(R.id.call1);
        m_textCall2 = getViewById(R.id.call2);
        m_llDianzan = getViewById(R.id.ll_dianzan);
        m_llTucao = getViewById(R.id.ll_tucao);
        m_llJianyi = getViewById(R.id.ll_jianyi);

        m_textFeedBack = getViewById(R.id.text_feed);

        // Opens the consultation form. It resets the slider, clears the phone, code and content
        // fields, and sets feedbackType to empty so submit takes the consultation branch.
        m_textOnlineZx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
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
                m_textFeedBack.setVisibility(View.GONE);
                m_llSeacondPage.setVisibility(View.VISIBLE);
                feedbackType = "";
                seekBar.setProgress(0);
                // With no token the verification block is shown and the content box shrinks to 5
                // lines; logged-in users get no verification and a 10-line box.
                if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                    m_llYanzheng.setVisibility(View.VISIBLE);
                    m_editContent.setMinLines(5);
                } else {
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                }
            }
        });
        // Must run after the views above are bound, because the listener reads seekBar,
        // m_editPhone and m_tvText.
        initSeekBar();

        // Always returns to the first page. In feedback mode it also posts the chosen backType
        // with an empty backContent and the user's stored phone, id and name, then refreshes the
        // counts on success.
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_llFirstpage.setVisibility(View.VISIBLE);
                m_llSeacondPage.setVisibility(View.GONE);

                if (!StringUtils.isEmpty(feedbackType)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("auditType", "1");
                        object.put("backContent", "");
                        object.put("backType", feedbackType);
                        object.put("projectId", baseId);
                        object.put("projectTitle", projectTitle);
                        object.put("telephone", SetMgr.GetString("user_phone", ""));
                        object.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
                        object.put("userName", SetMgr.GetString("user_name", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The charset in the media type makes OkHttp encode the JSON string as UTF-8.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
                    // Feedback mode is only reachable after IsLogin succeeded, so the Bearer
                    // header is built from a token that was present when the mode was entered.
                    UtilHttpRequest.getIPolicyResource().assess(requestBody, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                // The body's code field carries the application-level result; code
                                // 0 means accepted, independent of the HTTP status already
                                // checked.
                                if (response.body().getCode() == 0) {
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
                            toast("网络请求异常，请稍后重试！");
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                        }
                    });
                }

            }
        });

        // Branches on feedbackType: empty sends a consultation, anything else sends feedback
        // through the assess endpoint.
        m_textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(feedbackType)) {
                    // Consultation content is checked first, so an empty box is reported before
                    // any phone or code problem.
                    if (StringUtils.isEmpty(m_editContent.getText().toString().trim())) {
                        toast("请输入咨询内容");
                    } else if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                        if (StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                            toast("请输入手机号");
                        } else if (StringUtils.isEmpty(m_editCode.getText().toString().trim())) {
                            toast("请输入验证码");
                        } else {
                            if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                                UtilHttpRequest.getIPolicyResource().getSessionCode(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode)).enqueue(new Callback<BaseObjectNew<Object>>() {
                                    @Override
                                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                                        if (response.isSuccessful()) {
                                            if (response.body().getCode() == 0) {
                                                submit(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode), StringUtils.getEditText(m_editContent));
                                            } else {
                                                // A rejected code shows the server message and
                                                // unlocks the slider, so the user can drag again for
                                                // a new SMS code.
                                                toast(response.body().getMsg());
                                                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                                                seekBar.setThumbOffset(0);
                                                seekBar.setProgress(0);
                                                seekBar.setEnabled(true);
                                                m_tvText.setText("滑动发送验证码");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                                        // Network failure also unlocks the slider; the typed
                                        // phone, code and content are kept.
                                        toast("网络请求异常，请稍后重试！");
                                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                                        seekBar.setThumbOffset(0);
                                        seekBar.setProgress(0);
                                        seekBar.setEnabled(true);
                                        m_tvText.setText("滑动发送验证码");
                                    }
                                });
                            }
                        }
                    } else {
                        // Logged-in consultation skips verification entirely; submit chooses the
                        // authenticated endpoint because a token exists.
                        submit("", "", StringUtils.getEditText(m_editContent));
                    }


                } else {
                    // Feedback mode sends the typed text as backContent (it may be empty; only
                    // consultation content is checked) with the user details read from SetMgr.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("auditType", "1");
                        object.put("backContent", m_editContent.getText().toString().trim());
                        object.put("backType", feedbackType);
                        object.put("projectId", baseId);
                        object.put("projectTitle", projectTitle);
                        object.put("telephone", SetMgr.GetString("user_phone", ""));
                        object.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
                        object.put("userName", SetMgr.GetString("user_name", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
                    UtilHttpRequest.getIPolicyResource().assess(requestBody, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                // On code 0 the form closes and the counts reload only when obj is
                                // non-null; a non-zero code keeps the form open, resets the slider
                                // and shows the server message.
                                if (response.body().getCode() == 0) {
                                    if (response.body().getObj() != null) {
                                        m_llFirstpage.setVisibility(View.VISIBLE);
                                        m_llSeacondPage.setVisibility(View.GONE);


                                        getFeedBackCount();
                                        // The builder is given a theme argument of 5; the dialog
                                        // has one button with no listener, which only dismisses
                                        // it.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
                                        builder.setTitle("提示");
                                        builder.setMessage("您的反馈已提交成功，审核后可展示");
                                        builder.setPositiveButton("确定", null);
                                        builder.create();
                                        builder.show();
                                    }
                                } else {
                                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                                    seekBar.setThumbOffset(0);
                                    seekBar.setProgress(0);
                                    seekBar.setEnabled(true);
                                    m_tvText.setText("滑动发送验证码");
                                    toast(response.body().getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                            // On network failure the form is closed, so the typed feedback is no
                            // longer shown, and the slider is reset.
                            toast("网络请求异常，请稍后重试！");
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            seekBar.setEnabled(true);
                            m_tvText.setText("滑动发送验证码");
                        }
                    });
                }

            }
        });

        // Dials a fixed number. ACTION_DIAL only opens the dialer, and onRefuse forwards to
        // onAction, so the dialer opens whether or not CALL_PHONE is granted.
        m_textCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionsUtil.getInstance().requestPermissions(getActivity(), false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345"));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    @Override
                    public void onRefuse() {
                        onAction(null);
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
        // Dials zxphone when it is set and the fixed fallback otherwise; as with the first button,
        // a refused permission still opens the dialer.
        m_textCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionsUtil.getInstance().requestPermissions(getActivity(), false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (!StringUtils.isEmpty(zxphone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zxphone));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }

                    }

                    @Override
                    public void onRefuse() {
                        onAction(null);
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });

        // Like button. IsLogin sends a user with no token to the login screen and returns false,
        // leaving the page unchanged; otherwise the form opens in feedback mode with backType "1",
        // no verification and a 10-line box.
        m_llDianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()){
                    m_editContent.setHint("请输入您的反馈内容");
                    feedbackType = "1";
                    m_textFeedBack.setVisibility(View.VISIBLE);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                    m_editContent.setText("");
                }
            }
        });

        // Same flow as the like button, but it sets backType "2".
        m_llTucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    feedbackType = "2";
                    m_textFeedBack.setVisibility(View.VISIBLE);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                    m_editContent.setText("");
                }
            }
        });

        // Same flow as the like button, but it sets backType "3".
        m_llJianyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    feedbackType = "3";
                    m_textFeedBack.setVisibility(View.VISIBLE);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                    m_editContent.setText("");
                }
            }
        });
    }


    @Override
    public int getMainLayout() {
        return R.layout.fragment_policy_publicity;
    }

    /**
     * Starts the count request and then calls the base class's success view; the count reply
     * arrives asynchronously afterwards.
     */
    @Override
    protected void loadData() {
        getFeedBackCount();
        updateSuccessView();
    }

    /**
     * 获取反馈点赞、吐槽、建议数量
     */
    private void getFeedBackCount() {
        // The reply's obj is either a String, shown as a toast, or a JSON array that Gson has
        // parsed into untyped maps. Serialising it back to JSON and parsing with a TypeToken turns
        // it into typed entries. Example: obj [{backType:"2", backTypeNum:7}] sets the complaint
        // label to "吐槽（7）" and leaves the other two labels as they were.
        UtilHttpRequest.getIPolicyResource().feedBackByProjectId(baseId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            if (obj instanceof String) {
                                toast(obj.toString());
                            } else {
                                Gson gson = new Gson();
                                List<FeedBackCountNumVoList> messageList = gson.fromJson(gson.toJson(obj),
                                        new TypeToken<List<FeedBackCountNumVoList>>() {
                                        }.getType());
                                if (!StringUtils.isEmpty(messageList)) {
                                    for (FeedBackCountNumVoList list : messageList) {
                                        // Only backTypes "1" to "3" are matched; any other value
                                        // is ignored, and a type missing from the list keeps its
                                        // previous label text.
                                        if ("1".equals(list.getBackType())) {
                                            m_textDianzan.setText("点赞（" + list.getBackTypeNum() + "）");
                                        } else if ("2".equals(list.getBackType())) {
                                            m_textTucao.setText("吐槽（" + list.getBackTypeNum() + "）");
                                        } else if ("3".equals(list.getBackType())) {
                                            m_textJianyi.setText("建议（" + list.getBackTypeNum() + "）");
                                        }
                                    }
                                }
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(getActivity(), false);
                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    //初始化滑块
    private void initSeekBar() {
        // onProgressChanged fires on every change, both from dragging and from setProgress calls.
        // When progress reaches the maximum and the phone passes CMTool.getIsMobile, the bar is
        // locked with the ok thumb and the SMS code is requested. Because the bar is then
        // disabled, each successful slide sends one request until a failure path re-enables it.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                Log.i("cyc", "onStopTrackingTouch: " + sb.getProgress());

                if (sb.getProgress() >= sb.getMax()) {
                    if (!StringUtils.isEmpty(StringUtils.getEditText(m_editPhone))) {
                        if (CMTool.getIsMobile(StringUtils.getEditText(m_editPhone))) {
                            sb.setThumb(getResources().getDrawable(R.mipmap.login_ok));
                            sb.setThumbOffset(sb.getMax() - 10);
                            sb.setProgress(sb.getMax());
                            sb.setEnabled(false);
                            m_tvText.setVisibility(View.VISIBLE);
                            m_tvText.setText("验证通过");
                            getCode(StringUtils.getEditText(m_editPhone));
                        }
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release at the maximum, an empty or invalid phone resets the bar and shows a
                // message; the valid case was already handled in onProgressChanged. A release
                // short of the maximum snaps the bar back to 0.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    if (StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_tvText.setText("滑动发送验证码");
                        toast("请输入手机号");
                    } else if (!CMTool.getIsMobile(m_editPhone.getText().toString().trim())) {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_tvText.setText("滑动发送验证码");
                        toast("请输入正确的手机号");
                    }
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    //是否登录
    private boolean IsLogin() {
        // Only the presence of a stored token counts as logged in; without one, the login screen
        // is opened with "mark" set to "login".
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("mark", "login");
            jumpActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        // Requests the SMS code through getIResource rather than the policy resource. On success
        // the bar stays locked on "验证通过"; a non-zero code or a network failure unlocks it and
        // restores the slide prompt.
        UtilHttpRequest.getIResource().sendMsg(phone).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        m_tvText.setText("验证通过");
                        toast("发送成功，验证码已发送至您的手机，请注意查收");
                    } else {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        seekBar.setEnabled(true);
                        m_tvText.setText("滑动发送验证码");
                        // The error text is taken from obj here, or from msg when obj is absent.
                        toast(response.body().getObj() != null ? response.body().getObj().toString() : response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                toast("网络请求异常，请稍后重试！");
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_tvText.setText("滑动发送验证码");
            }
        });
    }

    //提交信息
    private void submit(String phone, String code, String content) {
        // The body is built from the edit fields directly: content, the phone number, and the SMS
        // code under "msg", plus deptId, baseId as infoId, and projectTitle as title.
        JSONObject object = new JSONObject();
        try {
            object.put("content", m_editContent.getText().toString().trim());
            object.put("deptId", deptId);
            object.put("infoId", baseId);
            object.put("title", projectTitle);
            object.put("phone", m_editPhone.getText().toString().trim());
            object.put("msg", m_editCode.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        // The token chooses the endpoint: clientAsk with no header for anonymous users, or
        // clientAsk1 with a Bearer header. Only the authenticated success dialog tells the user
        // where replies can be viewed.
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            UtilHttpRequest.getIResource().clientAsk(requestBody).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 0) {
                            // Success closes the form and shows the dialog only when obj is
                            // non-null; a code-0 reply with null obj leaves the form open.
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
                            // The reply is typed as BaseObjectNew<String>, so obj holds the error
                            // text. The slider is reset because the anonymous flow has to verify
                            // again.
                            toast(response.body().getObj());
                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            seekBar.setEnabled(true);
                            m_tvText.setText("滑动发送验证码");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    // Network failure returns to the first page with a generic message; the fields
                    // keep their text until the form is next opened.
                    toast("提交失败");
                    m_llFirstpage.setVisibility(View.VISIBLE);
                    m_llSeacondPage.setVisibility(View.GONE);
                }
            });
        } else {
            UtilHttpRequest.getIResource().clientAsk1(requestBody, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<String>>() {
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
                            // The authenticated failure path only shows the error text; there is
                            // no slider to reset, because this path used no verification.
                            toast(response.body().getObj());
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    // As on the anonymous path, a network failure closes the form and returns to
                    // the first page.
                    toast("提交失败");
                    m_llFirstpage.setVisibility(View.VISIBLE);
                    m_llSeacondPage.setVisibility(View.GONE);
                }
            });

        }
    }
}
