/*
 * Shows a policy detail page built from the fragment's arguments, with a second pane that holds a
 * text form used for consultations and for feedback. initVariables copies the argument strings and
 * parcelable lists into fields, then initViews renders the HTML text in web views, fills the
 * recycler lists, hides optional rows and wires every click handler. The form works in
 * consultation mode when feedbackType is empty and in feedback mode when a like, complaint or
 * suggestion sets it to "1", "2" or "3". Anonymous consultation first needs a full slide of the
 * verification bar, which sends an SMS code through getCode; getSessionCode then checks that code
 * before submit posts the question. Feedback counts come from getFeedBackCount, called by loadData
 * and again after each accepted feedback.
 */
package cn.bratator.activity.policycaledar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.adapter.ConditionAdapter;
import cn.bratator.adapter.ContractAdapter;
import cn.bratator.adapter.XgxmAdapter;
import cn.bratator.adapter.YhnrAdapter;
import cn.bratator.adapter.ZcyjAdapter;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.ApplicationTemplate;
import cn.bratator.model.BasisVoListDto;
import cn.bratator.model.ConditionVoList;
import cn.bratator.model.ContactVoList;
import cn.bratator.model.ContentVoList;
import cn.bratator.model.FeedBackCountNumVoList;
import cn.bratator.model.RelativeProject;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * initViews reads the strings and lists that initVariables stores, so those fields must be filled
 * before the views are built.
 */
public class PolicyDeclarationFragment extends BaseFragment {
    private LinearLayout m_llRoot;
    /**
     * The lists for benefits, conditions, contacts and policy basis start empty, but initVariables
     * swaps them for the bundle's lists, which are null when a key is absent.
     */
    private List<ContentVoList> m_listsYhnr = new ArrayList<>();
    private List<ConditionVoList> m_lists = new ArrayList<>();
    private List<ContactVoList> m_listsContacts = new ArrayList<>();
    private List<BasisVoListDto> m_listsZcyj = new ArrayList<>();
    /**
     * Only appended to, never replaced, so the adapter built on it keeps this same instance.
     */
    private List<RelativeProject> m_listsXgxm = new ArrayList<>();

    /**
     * Only the first template is used: its full path is the address the report button opens.
     */
    private List<ApplicationTemplate> m_listTemplate = new ArrayList<>();

    private RecyclerView m_recyclerview_yh;
    private RecyclerView m_recyclerview_tj;//申报条件
    private RecyclerView m_recyclerview_contract;//联系方式
    private RecyclerView m_recyclerview_xgxm;//相关项目
    private RecyclerView m_recyclerview_zcyj;//政策依据
    private YhnrAdapter m_adapterYh;
    private ConditionAdapter m_adapter;
    private ContractAdapter m_adapterContract;
    private ZcyjAdapter m_adapterZcyj;
    private XgxmAdapter m_adapterGlxm;
    /**
     * Shared by the recycler setup methods and reassigned for each list, so it ends up holding
     * whichever manager was created last.
     */
    LinearLayoutManager linearLayoutManager;
    private TextView m_textLink;
    private TextView m_textCall1, m_textCall2;
    private LinearLayout m_llReport;
    private LinearLayout m_llGlxm;
    private TextView m_textGlxm;
    private LinearLayout m_llDealAddr;
    private TextView m_textAddr;
    private LinearLayout m_llDealbm;
    private TextView m_textBm;
    private LinearLayout m_llReportLink;
    private LinearLayout m_llFirstpage, m_llSeacondPage;
    private TextView m_textOnlineZx;
    /**
     * The link row and the argument to Intent.ACTION_VIEW in the link dialog; the row is hidden
     * when this is empty.
     */
    private String reportLink;
    /**
     * Number dialled by the second call button; a fixed number is used instead when this is empty.
     */
    private String zxphone;
    private String dealBm;
    private FrameLayout m_frameContent;
    private NoScrollWebView m_agentWebView;
    private FrameLayout m_frameContentFlow;
    private NoScrollWebView m_agentWebViewFlow;
    /**
     * HTML text for the two web views; initVariables swaps an empty value for a placeholder
     * message.
     */
    private String reportData;
    private String reportFlow;
    private String dealAddr;
    private LinearLayout m_llYanzheng;
    private SlidingVerification seekBar;
    private TextView m_tvText;
    private TextView m_textBack, m_textSubmit;
    private EditText m_editPhone, m_editCode, m_editContent;
    private float mLastX;
    private MyScrollView myScrollView;
    /**
     * These start as "", but initVariables overwrites them with getString results, which are null
     * for missing keys.
     */
    private String baseId = "";
    private String deptId = "";
    private String projectTitle = "";
    private LinearLayout m_llDianzan, m_llTucao, m_llJianyi;
    private TextView m_textDianzan, m_textTucao, m_textJianyi;
    /**
     * Empty means consultation mode, which the online-consult click sets; the submit and back
     * handlers branch on this value.
     */
    private String feedbackType = "";//反馈类型 1点赞 2吐槽 3建议
    private TextView m_textFeedBack;
    /**
     * Used only to log the user out when the count request answers with code 401.
     */
    private MyApplication m_application;

    @Override
    protected void initVariables() {
        // Each value is read by its bundle key; an absent key gives null, which the
        // StringUtils.isEmpty checks below treat as empty.
        reportData = getArguments().getString("reportData");
        reportFlow = getArguments().getString("reportFlow");
        reportLink = getArguments().getString("reportLink");
        dealAddr = getArguments().getString("dealAddress");
        zxphone = getArguments().getString("zxphone");
        dealBm = getArguments().getString("dealbm");
        baseId = getArguments().getString("base_id");
        deptId = getArguments().getString("dealDepartId");
        projectTitle = getArguments().getString("projectTitle");
        // Swapping in the placeholder message means loadWebContent always gets some text to
        // render, even when the arguments have none.
        if (StringUtils.isEmpty(reportData))
            reportData = "暂无相关数据!";
        if (StringUtils.isEmpty(reportFlow))
            reportFlow = "暂无相关数据!";
        Bundle arguments = getArguments();
        if (arguments != null) {
            //获取从Activity传递过来的值
            m_listsYhnr = arguments.getParcelableArrayList("yhnrlist");
            m_listTemplate = arguments.getParcelableArrayList("applicationTemplate");
            m_lists = arguments.getParcelableArrayList("tjlist");
            m_listsContacts = arguments.getParcelableArrayList("phonelist");
            m_listsZcyj = arguments.getParcelableArrayList("zcyjlist");
            ArrayList<RelativeProject> listsXgxm = arguments.getParcelableArrayList("xgxmlist");
            // Copying into the existing list, rather than assigning, leaves m_listsXgxm non-null
            // and empty when the argument is missing.
            if (!StringUtils.isEmpty(listsXgxm)) {
                m_listsXgxm.addAll(listsXgxm);
            }
        }
        // Kept so the 401 branch in getFeedBackCount can call Logout.
        m_application = (MyApplication) DeviceHelper.getApplication();

    }

    /**
     * Only calls through to the superclass and writes a debug log; visibility changes start no
     * loading here.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("shouye", "企业政策");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_llRoot = (LinearLayout) getViewById(R.id.view_root);

        m_recyclerview_yh = (RecyclerView) getViewById(R.id.recy_yh);
        m_recyclerview_tj = (RecyclerView) getViewById(R.id.recy_tj);
        m_textLink = (TextView) getViewById(R.id.text_link);
        m_llReportLink = (LinearLayout) getViewById(R.id.ll_reportLink);
        m_llDealAddr = (LinearLayout) getViewById(R.id.ll_dealAddr);
        m_llDealbm = (LinearLayout) getViewById(R.id.ll_deal_bm);
        m_textAddr = (TextView) getViewById(R.id.text_addr);
        m_llReport = (LinearLayout) getViewById(R.id.report);

        m_llGlxm = (LinearLayout) getViewById(R.id.ll_glxm);
        m_frameContent = (FrameLayout) getViewById(R.id.frame_web);
        m_frameContentFlow = (FrameLayout) getViewById(R.id.frame_web_flow);
        // Both web views are created in code, loaded with their HTML, and then added to their
        // frames; the frames in the layout hold no web view of their own.
        m_agentWebView = new NoScrollWebView(getActivity());
        m_agentWebViewFlow = new NoScrollWebView(getActivity());
        CMTool.loadWebContent(m_agentWebView, reportData);
        m_frameContent.addView(m_agentWebView);
        CMTool.loadWebContent(m_agentWebViewFlow, reportFlow);
        m_frameContentFlow.addView(m_agentWebViewFlow);
        // The related-projects section shows only when initVariables copied at least one project.
        if (!StringUtils.isEmpty(m_listsXgxm)) {
            m_llGlxm.setVisibility(View.VISIBLE);
        } else {
            m_llGlxm.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(reportLink)) {
            m_llReportLink.setVisibility(View.GONE);
        } else {
            m_llReportLink.setVisibility(View.VISIBLE);
            m_textLink.setText(reportLink);
        }
        // The report button shows only when templates were passed, which is what lets its click
        // handler read element 0.
        if (StringUtils.isEmpty(m_listTemplate)) {
            m_llReport.setVisibility(View.GONE);
        } else {
            m_llReport.setVisibility(View.VISIBLE);
        }
        // An empty full path ends the click without a dialog; otherwise a non-cancelable dialog
        // asks before leaving the app, and only the positive button opens the browser.
        m_llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(m_listTemplate.get(0).getFullPath())) {
                    return;
                }

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage("即将跳转浏览器")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // This local variable shadows the reportLink field, so the
                                        // field and the link row keep their own address.
                                        String reportLink = m_listTemplate.get(0).getFullPath();
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(reportLink));
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(
                                                R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                }).show();


            }
        });
        // Uses the reportLink field and launches through jumpActivity, whereas the report button
        // calls startActivity and sets the transition itself.
        m_textLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(reportLink)) {
                    return;
                }

                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage("即将跳转浏览器")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(reportLink));
                                        jumpActivity(intent);
                                    }
                                }).show();


            }
        });
        if (StringUtils.isEmpty(dealAddr)) {
            m_llDealAddr.setVisibility(View.GONE);
        } else {
            m_llDealAddr.setVisibility(View.VISIBLE);
            m_textAddr.setText(dealAddr);
        }
        // Must be found before the department check below sets its text, and initRecycler needs
        // m_recyclerview_contract from the next line as well as the two recyclers found earlier.
        m_textBm = (TextView) getViewById(R.id.text_deal_bm);
        m_recyclerview_contract = (RecyclerView) getViewById(R.id.recy_contract);
        initRecycler();
        if (StringUtils.isEmpty(dealBm)) {
            m_llDealbm.setVisibility(View.GONE);
        } else {
            m_llDealbm.setVisibility(View.VISIBLE);
            m_textBm.setText(dealBm);
        }

        // Each recycler is found right before its init method, which sets its layout manager and
        // adapter at once.
        m_recyclerview_zcyj = (RecyclerView) getViewById(R.id.recy_zcyj);
        initRecyZcyj();
        m_recyclerview_xgxm = (RecyclerView) getViewById(R.id.recy_xgxm);
        initRecyclerXGxm();


        m_llGlxm = (LinearLayout) getViewById(R.id.ll_glxm);
        m_textGlxm = (TextView) getViewById(R.id.text_glxm);

        m_llFirstpage = (LinearLayout) getViewById(R.id.first_page);
        m_llSeacondPage = (LinearLayout) getViewById(R.id.second_page);

        m_textOnlineZx = (TextView) getViewById(R.id.online_zx);
        m_llYanzheng = (LinearLayout) getViewById(R.id.yanzheng_layout);
        seekBar = (SlidingVerification) getViewById(R.id.seekbar);
        m_tvText = (TextView) getViewById(R.id.text);
        myScrollView = (MyScrollView) getViewById(R.id.my_scrollview);
        m_textBack = (TextView) getViewById(R.id.back);
        m_textSubmit = (TextView) getViewById(R.id.submit);
        m_editPhone = (EditText) getViewById(R.id.edit_phone);
        m_editCode = (EditText) getViewById(R.id.edit_code);
        m_editContent = (EditText) getViewById(R.id.edit_content);
        m_textCall1 = (TextView) getViewById(R.id.call1);
        m_textCall2 = (TextView) getViewById(R.id.call2);
        m_llDianzan = (LinearLayout) getViewById(R.id.ll_dianzan);
        m_llTucao = (LinearLayout) getViewById(R.id.ll_tucao);
        m_llJianyi = (LinearLayout) getViewById(R.id.ll_jianyi);
        m_textDianzan = (TextView) getViewById(R.id.dianzan_num);
        m_textTucao = (TextView) getViewById(R.id.tucao_num);
        m_textJianyi = (TextView) getViewById(R.id.jianyi_num);
        m_textFeedBack = (TextView) getViewById(R.id.text_feed);
        // seekBar has to be found before this call, because initSeekBar registers its listener on
        // that view.
        initSeekBar();
        // Opens the form in consultation mode: it resets the slider and fields, hides the feedback
        // label and clears feedbackType. A missing token shows the phone and code rows and gives
        // the content box 5 lines; a logged-in user gets 10 lines and no verification.
        m_textOnlineZx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_tvText.setText("滑动发送验证码");
                m_textBack.setVisibility(View.VISIBLE);
                m_editContent.setHint("请输入您的咨询内容");
                m_editContent.setText("");
                m_editPhone.setText("");
                m_editCode.setText("");
                m_textFeedBack.setVisibility(View.GONE);
                m_llFirstpage.setVisibility(View.GONE);
                m_llSeacondPage.setVisibility(View.VISIBLE);
                feedbackType = "";
                if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                    m_llYanzheng.setVisibility(View.VISIBLE);
                    m_editContent.setMinLines(5);
                } else {
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                }
            }
        });

        initSeekBar();
        // Back always returns to the first pane. In feedback mode it also posts the chosen type
        // with empty content, so picking like, complaint or suggestion and then going back still
        // records that choice.
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_llFirstpage.setVisibility(View.VISIBLE);
                m_llSeacondPage.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(feedbackType)) {
                    JSONObject params = new JSONObject();
                    try {
                        // Same fields as the feedback submit below, except that backContent is
                        // sent empty here.
                        params.put("auditType", "1");
                        params.put("backContent", "");
                        params.put("backType", feedbackType);
                        params.put("projectId", baseId);
                        params.put("projectTitle", projectTitle);
                        params.put("telephone", SetMgr.GetString("user_phone", ""));
                        params.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
                        params.put("userName", SetMgr.GetString("user_name", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //建立请求体
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
                    // The token goes in the Authorization header. Feedback mode can only be
                    // entered through IsLogin, so a token was present when the type was chosen.
                    UtilHttpRequest.getIPolicyResource().assess(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (!response.isSuccessful()) return;
                            // Counts are refreshed only for code 0 with a non-null obj; any other
                            // answer leaves the second pane hidden and the labels unchanged.
                            if (response.body().getCode() == 0) {
                                if(response.body().getObj()!=null){
                                    m_llFirstpage.setVisibility(View.VISIBLE);
                                    m_llSeacondPage.setVisibility(View.GONE);
                                    getFeedBackCount();
                                }
                            }
                        }

                        // A network failure only restores the first pane; the choice is not
                        // retried.
                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        m_textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consultation mode: content is always required, and phone and code are required
                // only when no token is stored.
                if (StringUtils.isEmpty(feedbackType)) {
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
                    // Without a token, the SMS code is checked first with getSessionCode, and
                    // submit runs only when that check returns code 0.
                    if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                        UtilHttpRequest.getIPolicyResource().getSessionCode(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode)).enqueue(new Callback<BaseObjectNew<Object>>() {
                            @Override
                            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                                if (!response.isSuccessful()) return;
                                if (response.body().getCode() == 0) {
                                    submit(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode), StringUtils.getEditText(m_editContent));
                                } else {
                                    // A rejected code resets the slider so the user can slide
                                    // again and request a new code.
                                    toast(response.body().getMsg());
                                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                                    seekBar.setThumbOffset(0);
                                    seekBar.setProgress(0);
                                    seekBar.setEnabled(true);
                                    m_tvText.setText("滑动发送验证码");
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
                    } else {
                        // Logged-in users skip the code check; submit builds its body from the
                        // current edit-text contents and sends the token.
                        submit("", "", StringUtils.getEditText(m_editContent));
                    }
                } else {//建议、点赞、吐槽
                    // Feedback mode: unlike consultation, the content is not required, so an empty
                    // box sends an empty backContent.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("auditType", "1");
                        params.put("backContent", m_editContent.getText().toString().trim());
                        params.put("backType", feedbackType);
                        params.put("projectId", baseId);
                        params.put("projectTitle", projectTitle);
                        params.put("telephone", SetMgr.GetString("user_phone", ""));
                        params.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
                        params.put("userName", SetMgr.GetString("user_name", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //建立请求体
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
                    UtilHttpRequest.getIPolicyResource().assess(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (!response.isSuccessful()) return;
                            // Only code 0 with a non-null obj counts as accepted: the counts are
                            // refreshed and a dialog says the feedback awaits review before it is
                            // shown. Any other code shows the server message.
                            if (response.body().getCode() == 0) {
                                if (response.body().getObj() != null) {

                                    m_llFirstpage.setVisibility(View.VISIBLE);
                                    m_llSeacondPage.setVisibility(View.GONE);
                                    getFeedBackCount();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                            AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                    builder.setTitle("提示");
                                    builder.setMessage("您的反馈已提交成功，审核后可展示");
                                    builder.setPositiveButton("确定", null);
                                    builder.create();
                                    builder.show();

                                }
                            } else {
                                toast(response.body().getMsg());
                            }
                        }

                        // On network failure the form closes and the typed content is not kept for
                        // another try.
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
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so granting the permission is not needed to continue.
                PermissionsUtil.getInstance().requestPermissions(getActivity(), false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The dialer opens whether the CALL_PHONE request is granted or refused.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12345"));
                        startActivity(intent);
                        getActivity()
                                .overridePendingTransition(
                                        R.anim.in_from_right, R.anim.out_to_left);
                    }

                    @Override
                    public void onRefuse() {
                        // The permission list is not read, so refusal reuses the granted path with
                        // null.
                        onAction(null);
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
        m_textCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionsUtil.getInstance().requestPermissions(getActivity(), false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Dials zxphone when the arguments supplied one; otherwise a fixed number.
                        // Both branches open the dialer the same way.
                        if (!StringUtils.isEmpty(zxphone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zxphone));
                            startActivity(intent);
                            getActivity()
                                    .overridePendingTransition(
                                            R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0532-55500000"));
                            startActivity(intent);
                            getActivity()
                                    .overridePendingTransition(
                                            R.anim.in_from_right, R.anim.out_to_left);
                        }

                    }

                    @Override
                    public void onRefuse() {
                        // As with the first button, refusal still opens the dialer.
                        onAction(null);
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
        // Like, complaint and suggestion all require a login: without a token, IsLogin opens the
        // login screen and the pane does not change. With one, feedbackType is set and the
        // verification row hidden.
        m_llDianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsLogin()) {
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
        m_llTucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    // Type "2" selects the complaint counter in getFeedBackCount and is sent as
                    // backType.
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
        m_llJianyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    // Type "3" selects the suggestion counter.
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

    private void initRecyclerXGxm() {
        m_recyclerview_xgxm.setHasFixedSize(true);
        // Related projects are laid out three to a row; for example, five projects take two rows
        // with one empty cell.
        m_recyclerview_xgxm.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        m_adapterGlxm = new XgxmAdapter(getActivity(), m_listsXgxm);
        m_recyclerview_xgxm.setAdapter(m_adapterGlxm);
    }

    private void initRecyZcyj() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        m_recyclerview_zcyj.setLayoutManager(linearLayoutManager);
        // The adapter takes the list that initVariables stored, so the policy-basis entries show
        // in the order they arrived in the bundle.
        m_adapterZcyj = new ZcyjAdapter(getActivity(), m_listsZcyj);
        m_recyclerview_zcyj.setAdapter(m_adapterZcyj);
    }

    /**
     * Sets up the benefit, condition and contact lists, each with its own new vertical manager; a
     * manager cannot be shared between recyclers.
     */
    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        m_recyclerview_yh.setLayoutManager(linearLayoutManager);
        m_adapterYh = new YhnrAdapter(getActivity(), m_listsYhnr);
        m_recyclerview_yh.setAdapter(m_adapterYh);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        m_recyclerview_tj.setLayoutManager(linearLayoutManager);
        m_adapter = new ConditionAdapter(getActivity(), m_lists);
        m_recyclerview_tj.setAdapter(m_adapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        m_recyclerview_contract.setLayoutManager(linearLayoutManager);
        m_adapterContract = new ContractAdapter(getActivity(), m_listsContacts);
        m_recyclerview_contract.setAdapter(m_adapterContract);

    }
    @Override
    protected void loadData() {
        // Loads the like, complaint and suggestion counts as soon as the fragment's data is
        // requested.
        getFeedBackCount();
        updateSuccessView();
    }

    /**
     * The slider stands in for a captcha. A full slide with a valid phone number locks it and
     * sends the SMS code; a partial slide, a missing number or an invalid number puts it back at
     * the start.
     */
    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("cyc", "onStopTrackingTouch: " + seekBar.getProgress());
                // Runs on every progress change but acts only at the maximum with a non-empty
                // phone; a number that fails CMTool.getIsMobile returns here, and
                // onStopTrackingTouch then resets the slider and shows the toast.
                if (seekBar.getProgress() >= seekBar.getMax() && !StringUtils.isEmpty(StringUtils.getEditText(m_editPhone))) {

                    if (!CMTool.getIsMobile(StringUtils.getEditText(m_editPhone))) {
                        return;
                    }
                    // Pins the thumb at the end and disables the bar, so a second slide cannot
                    // send another code until a failure path enables it again.
                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_ok));
                    seekBar.setThumbOffset(seekBar.getMax() - 10);
                    seekBar.setProgress(seekBar.getMax());
                    seekBar.setEnabled(false);
                    m_tvText.setVisibility(View.VISIBLE);
                    m_tvText.setText("验证通过");
                    getCode(StringUtils.getEditText(m_editPhone));

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing at the maximum with no phone, or with one CMTool.getIsMobile rejects,
                // resets the slider and shows a toast. A valid number was already handled by
                // onProgressChanged.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    if (StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_tvText.setText("滑动发送验证码");
                        toast("请输入手机号");
                    } else {
                        if (!CMTool.getIsMobile(m_editPhone.getText().toString().trim())) {
                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            m_tvText.setText("滑动发送验证码");
                            toast("请输入正确的手机号");
                        }

                    }
                } else {
                    // A partial slide snaps back to zero; with a maximum of 100, releasing at 80
                    // gives progress 0, so only a full slide counts.
                    seekBar.setProgress(0);
                }
            }
        });
    }

    /**
     * Fetches per-type counts for this project. A String obj is shown as a toast; anything else is
     * a list of counts that updates the matching labels.
     */
    private void getFeedBackCount() {
        UtilHttpRequest.getIPolicyResource().feedBackByProjectId(baseId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (!response.isSuccessful()) return;
                if (response.body().getCode() == 0) {
                    Object obj = response.body().getObj();
                    if (obj != null) {
                        if (obj instanceof String) {
                            toast(obj.toString());
                        } else {
                            Gson gson = new Gson();
                            // Gson gives the generic obj as untyped maps, so it is written back to
                            // JSON and parsed again as FeedBackCountNumVoList items. For example,
                            // [{backType:"2", backTypeNum:5}] sets the complaint label to show 5.
                            List<FeedBackCountNumVoList> listRelevent = gson.fromJson(gson.toJson(obj), new TypeToken<List<FeedBackCountNumVoList>>() {
                            }.getType());
                            if (!StringUtils.isEmpty(listRelevent)) {
                                for (FeedBackCountNumVoList item : listRelevent) {
                                    // Types other than "1" to "3" are skipped, and a type missing
                                    // from the answer leaves its label as it was.
                                    if ("1".equals(item.getBackType())) {
                                        m_textDianzan.setText("点赞（" + item.getBackTypeNum() + "）");
                                    } else if ("2".equals(item.getBackType())) {
                                        m_textTucao.setText("吐槽（" + item.getBackTypeNum() + "）");
                                    } else if ("3".equals(item.getBackType())) {
                                        m_textJianyi.setText("建议（" + item.getBackTypeNum() + "）");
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

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * An empty token opens LoginActivity with mark "login" and returns false, so callers go no
     * further; any stored token returns true.
     */
    private boolean IsLogin() {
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
     * Asks the server to text a code to strPhone. On success the slider stays locked and a toast
     * tells the user to check the phone.
     */
    private void getCode(String strPhone) {
        UtilHttpRequest.getIResource().sendMsg(strPhone).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (!response.isSuccessful()) return;
                if (response.body().getCode() == 0) {
                    m_tvText.setText("验证通过");
                    toast("发送成功，验证码已发送至您的手机，请注意查收");

                } else {
                    // A non-zero code puts the slider back at its start and re-enables it so the
                    // user can try again. The error text is read from obj, or msg without it.
                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                    seekBar.setThumbOffset(0);
                    seekBar.setProgress(0);
                    seekBar.setEnabled(true);
                    m_tvText.setText("滑动发送验证码");
                    toast(response.body().getObj() != null ? response.body().getObj().toString() : response.body().getMsg());
                }
            }

            // On network failure the slider is re-enabled and reset so the user can try again.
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

    /**
     * The body is built from the three edit texts and the project fields. Without a token it goes
     * to clientAsk with no header; with one, clientAsk1 gets the bearer token.
     */
    private void submit(String strPhone, String verCode, String content) {
        JSONObject params = new JSONObject();
        try {
            params.put("content", m_editContent.getText().toString().trim());
            params.put("deptId", deptId);
            params.put("infoId", baseId);
            params.put("title", projectTitle);
            params.put("phone", m_editPhone.getText().toString().trim());
            params.put("msg", m_editCode.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //建立请求体
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            UtilHttpRequest.getIResource().clientAsk(body).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    if (!response.isSuccessful()) return;
                    // Success needs code 0 and a non-null obj: the form closes and a dialog
                    // confirms the consultation. The logged-in variant also tells the user where
                    // to read replies.
                    if (response.body().getCode() == 0) {
                        if (response.body().getObj() != null) {
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle("提示");
                            builder.setMessage("您的咨询已提交成功");
                            builder.setPositiveButton("确定", null);
                            builder.create();
                            builder.show();
                        }
                    } else {
                        // obj is typed String on this endpoint and holds the error text. The
                        // slider is reset so the user can slide again for a fresh code.
                        toast(response.body().getObj());
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        seekBar.setEnabled(true);
                        m_tvText.setText("滑动发送验证码");
                    }
                }

                // A network failure closes the form, so the typed content is not shown again.
                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    toast("提交失败");
                    m_llFirstpage.setVisibility(View.VISIBLE);
                    m_llSeacondPage.setVisibility(View.GONE);
                }
            });
        } else {
            UtilHttpRequest.getIResource().clientAsk1(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    if (!response.isSuccessful()) return;
                    if (response.body().getCode() == 0) {
                        if (response.body().getObj() != null) {
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle("提示");
                            builder.setMessage("您的咨询已提交成功，您可以在“我的-我的咨询”查看咨询回复情况");
                            builder.setPositiveButton("确定", null);
                            builder.create();
                            builder.show();
                        }
                    } else {
                        // Logged-in users have no slider state to reset, so only the server's
                        // error text is shown.
                        toast(response.body().getObj());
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

    /**
     * BaseFragment inflates this layout, which must hold every id that initViews looks up.
     */
    @Override
    public int getMainLayout() {
        return R.layout.fragment_policy_declaration;
    }

}
