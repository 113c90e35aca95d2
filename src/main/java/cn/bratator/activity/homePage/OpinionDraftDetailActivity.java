/*
 * Shows the detail of one draft-for-comment policy item, keyed by the "base_Id" extra of the
 * launching Intent, and collects user feedback on it. loadData starts two independent requests:
 * FetchDetail loads the item, and getLookNum records a browse. A successful FetchDetail stores
 * m_detail, then updateUI fills the header fields, a WebView body and the
 * like/complaint/suggestion counters, and initFuJian lists the attachments. A two-page panel
 * gathers input. The shared feedbackType decides whether Submit sends a general consultation or
 * typed feedback, and each successful submission calls getFeedBackCount to refresh the counters.
 * Tapping the title reads the body aloud through a TextToSpeech engine, which onStop silences and
 * onDestroy releases.
 */
package cn.bratator.activity.homePage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.cloud.FileIntentBuilder;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.adapter.ViewFuJianAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.AskOptionListDto;
import cn.bratator.model.AttachmentVoList;
import cn.bratator.model.FeedBackCountNumVoList;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.NoScrollWebView;
import cn.bratator.view.textview.QuoteTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TextToSpeech.OnInitListener because initTextToSpeech passes this activity as the
 * listener, so the engine reports its asynchronous start-up through onInit.
 */
public class OpinionDraftDetailActivity extends BaseWithWhiteBarActivity implements TextToSpeech.OnInitListener {

    private MyApplication m_application;
    private BaseWithWhiteBarActivity m_context;
    private TextView m_SendDept;
    private TextView m_PolicyTheme;
    private QuoteTextView m_Title;
    private TextView m_EndTime;
    private TextView m_textBack;
    private TextView m_textTitle;
    private FrameLayout m_frameContent;
    private TextView m_PolicyLevel;
    private TextView m_ViewCount;
    private TextView m_textType;
    private NoScrollWebView m_agentWebView;
    private LinearLayout m_llFujian;
    private RecyclerView m_recyclerFuJian;
    /*征集意见稿详情历史回复问题和点赞、吐槽、建议*/
    private TextView m_textDianzan;
    private TextView m_textTucao;
    private TextView m_textJianyi;
    private TextView m_textFeedBack;
    /**
     * Tapping any of these three rows opens the second page in feedback mode, but only for a
     * logged-in user.
     */
    private LinearLayout m_llDianzan;
    private LinearLayout m_llTucao;
    private LinearLayout m_llJianyi;
    //咨询逻辑
    private LinearLayout m_llFeedback;
    /**
     * first_page holds the feedback buttons and second_page holds the text entry. Every handler
     * shows one and hides the other, so at most one is visible after any handler runs.
     */
    private LinearLayout m_llFirstpage;
    private LinearLayout m_llSeacondPage;
    private LinearLayout m_llYanzheng;
    private TextView m_textBackConsult;
    private TextView m_textSubmit;
    private EditText m_editPhone;
    private EditText m_editCode;
    private EditText m_editContent;
    /**
     * Identifies the item in every request: the detail fetch, the browse record, the feedback
     * counts and the projectId of assess bodies.
     */
    private String baseId = "";
    /**
     * Stays null until FetchDetail parses a body with code 0. The submit and back handlers
     * therefore guard their projectTitle with a null check.
     */
    private AskOptionListDto m_detail;
    private List<FeedBackCountNumVoList> feedBackCountNumVoLists = new ArrayList<>();
    /**
     * An empty string means Submit sends a consultation. "1", "2" or "3" means Submit sends that
     * feedback type. Only the three feedback buttons assign it, and no shown handler sets it back
     * to empty.
     */
    private String feedbackType = "";

    /**
     * Replaced by the detail's attachment list before initFuJian runs. The attachment click
     * handler indexes into this field, so it must stay in step with the adapter's list.
     */
    private List<AttachmentVoList> m_fuJianList=new ArrayList<>();

    /*语音转换*/
    private TextToSpeech mTextToSpeech;
    @Override
    protected void initVariables() {
        // Keeps the application object for its Logout call, which the 401 branches use.
        m_application = ((MyApplication) this.getApplication());
        m_context = this;
        // Intent.getStringExtra returns null when the extra is absent, and that replaces the empty
        // default.
        baseId = getIntent().getStringExtra("base_Id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.setHiddenTitleView();
        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        // The hidden stock title is replaced by this custom bar, whose back text calls
        // onBtnCancel.
        m_textTitle.setText("征求意见稿详情");
        m_Title = (QuoteTextView) findViewById(R.id.doc_title);
        m_SendDept = (TextView)findViewById(R.id.send_dept);
        m_EndTime = (TextView)findViewById(R.id.end_time);
        m_PolicyLevel = (TextView)findViewById(R.id.policy_level);
        m_textType = (TextView)findViewById(R.id.text_type);
        m_PolicyTheme=(TextView)findViewById(R.id.policy_theme);
        m_ViewCount = (TextView)findViewById(R.id.view_count);
        m_frameContent = (FrameLayout)findViewById(R.id.frame_web);
        m_textDianzan=(TextView)findViewById(R.id.dianzan_num);
        m_textTucao=(TextView)findViewById(R.id.tucao_num);
        m_textJianyi=(TextView)findViewById(R.id.jianyi_num);
        m_textFeedBack=(TextView)findViewById(R.id.text_feed);
        m_llFeedback=(LinearLayout) getViewById(R.id.ll_feedback);
        m_llFirstpage=(LinearLayout)getViewById(R.id.first_page);
        m_llSeacondPage=(LinearLayout)getViewById(R.id.second_page);
        m_llDianzan=(LinearLayout)findViewById(R.id.ll_dianzan);
        m_llTucao=(LinearLayout)findViewById(R.id.ll_tucao);
        m_llJianyi=(LinearLayout)findViewById(R.id.ll_jianyi);
        m_textBackConsult=(TextView)getViewById(R.id.back);
        m_textSubmit=(TextView)getViewById(R.id.submit);
        m_editPhone=(EditText)getViewById(R.id.edit_phone);
        m_editCode=(EditText)getViewById(R.id.edit_code);
        m_editContent=(EditText)getViewById(R.id.edit_content);
        // The same content box serves both consultation and feedback. The feedback buttons clear
        // it and enlarge it to ten lines.
        m_editContent.setHint("请输入您的反馈内容");
        /*征求意见稿详情中的详情界面，根据token值是否有隐藏验证码界面*/
        m_llYanzheng=(LinearLayout)getViewById(R.id.yanzheng_layout);

        CMTool.StatusBarLightMode(this);
        /*意见附件显示*/
        m_llFujian=(LinearLayout)findViewById(R.id.ll_fujian);
        m_recyclerFuJian = (RecyclerView)findViewById(R.id.recycler_fu_jian);

        /*语音转换*/
        initTextToSpeech();

        // Listeners go on only after every view field above has been looked up, because the
        // handlers read those fields.
        initConsult();
    }

    /**
     * Wires the panel's back and submit buttons and the three feedback buttons. All of them only
     * toggle views and read or write feedbackType, and none of them fetch anything.
     */
    private void initConsult(){
        // Back always returns to the first page. If a feedback type was chosen, it also posts that
        // type with empty content, so simply backing out still records a like, complaint or
        // suggestion.
        m_textBackConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_llFirstpage.setVisibility(View.VISIBLE);
                m_llSeacondPage.setVisibility(View.GONE);
                m_textFeedBack.setVisibility(View.GONE);
                /*点赞吐槽或建议*/
                if(!StringUtils.isEmpty(feedbackType)){
                    // Field values are strings, and each put sits in the try because
                    // JSONObject.put declares a checked JSONException.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("auditType", "1");
                        obj.put("backContent", "");
                        obj.put("backType", feedbackType);
                        obj.put("projectId", baseId);
                        // m_detail is assigned only by a successful FetchDetail, so the title is
                        // sent empty when the detail has not loaded.
                        obj.put("projectTitle", m_detail != null ? m_detail.getPolicyTitle() : "");
                        obj.put("telephone", SetMgr.GetString("user_phone",""));
                        obj.put("userId", SetMgr.GetString(Cmd.USER_ID,""));
                        obj.put("userName", SetMgr.GetString("user_name",""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Builds a UTF-8 JSON body with OkHttp's RequestBody.create(MediaType,
                    // String).
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
                    // Sends the stored token as a Bearer header. With no token stored, the header
                    // is just "Bearer ".
                    UtilHttpRequest.getIPolicyResource().assess(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                // Code 0 refreshes the counters right away. The page switch below
                                // repeats what the click already did, and it only runs when obj is
                                // non-null.
                                if (response.body().getCode() == 0) {
                                    getFeedBackCount();
                                    if(response.body().getObj()!=null){
                                        m_llFirstpage.setVisibility(View.VISIBLE);
                                        m_llSeacondPage.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                            toast("网络请求异常，请稍后重试！");
                            // On a network failure the panel still falls back to the first page,
                            // and the back click already showed it.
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
                /*意见类型为空时,点击提交，即是为用户点击下面的咨询*/
                if(StringUtils.isEmpty(feedbackType)){
                    /*未登录时需校验手机号、验证码和咨询内容*/
                    if(StringUtils.isEmpty(SetMgr.GetString("token", ""))){
                        if(StringUtils.isEmpty(m_editPhone.getText().toString().trim())){
                            toast("请输入手机号");
                            return;
                        }else if(StringUtils.isEmpty(m_editCode.getText().toString().trim())){
                            toast("请输入验证码");
                            return;
                        }else if(StringUtils.isEmpty(m_editContent.getText().toString().trim())){
                            toast("请输入咨询内容");
                            return;
                        }
                    }

                    // deptId, infoId and title are sent empty, so the consultation body carries
                    // nothing that ties it to baseId.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("content", m_editContent.getText().toString().trim());
                        obj.put("deptId", "");
                        obj.put("infoId", "");
                        obj.put("title", "");
                        obj.put("phone", m_editPhone.getText().toString().trim());
                        obj.put("msg", m_editCode.getText().toString().trim());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),obj.toString());
                    /*token为空，未登录时使用*/
                    if(StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                        UtilHttpRequest.getIResource().clientAsk(body).enqueue(new Callback<BaseObjectNew<String>>() {
                            @Override
                            public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().getCode() == 0) {
                                        // Only code 0 with a non-null obj gets the page switch,
                                        // the refreshed counters and the success dialog. Code 0
                                        // with a null obj changes nothing on screen.
                                        if (response.body().getObj() != null) {
                                            m_llFirstpage.setVisibility(View.VISIBLE);
                                            m_llSeacondPage.setVisibility(View.GONE);
                                            getFeedBackCount();
                                            AlertDialog.Builder builder =new AlertDialog.Builder(m_context, 5);
                                            builder.setTitle("提示");
                                            builder.setMessage("您的反馈已提交成功");
                                            builder.setPositiveButton("确定",null);
                                            builder.create();
                                            builder.show();
                                        }
                                    }else{
                                        // For these consultation calls the server's message
                                        // arrives in obj, typed String, rather than in getMsg.
                                        toast(response.body().getObj());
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
                    }else {
                        /*token不为空，登陆后调用此接口*/
                        UtilHttpRequest.getIResource().clientAsk1(body,"Bearer " + SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<String>>() {
                            @Override
                            public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().getCode() == 0) {
                                        if (response.body().getObj() != null) {
                                            m_llFirstpage.setVisibility(View.VISIBLE);
                                            m_llSeacondPage.setVisibility(View.GONE);

                                            getFeedBackCount();
                                            AlertDialog.Builder builder =new AlertDialog.Builder(m_context, 5);
                                            builder.setTitle("提示");
                                            builder.setMessage("您的反馈已提交成功");
                                            builder.setPositiveButton("确定",null);
                                            builder.create();
                                            builder.show();
                                        }
                                    }else{
                                        toast(response.body().getObj());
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
                }else{
                    // Feedback-mode submit. It posts assess with the typed content as backContent.
                    // feedbackType is only set after IsLogin succeeded, so the Bearer token is
                    // normally present here.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("auditType", "1");
                        obj.put("backContent", m_editContent.getText().toString().trim());
                        obj.put("backType", feedbackType);
                        obj.put("projectId", baseId);
                        obj.put("projectTitle", m_detail != null ? m_detail.getPolicyTitle() : "");
                        // The phone field is hidden for typed feedback, so it sends the stored
                        // "user_phone", as the back button's assess does.
                        obj.put("telephone", SetMgr.GetString("user_phone", ""));
                        obj.put("userId", SetMgr.GetString(Cmd.USER_ID,""));
                        obj.put("userName", SetMgr.GetString("user_name",""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
                    UtilHttpRequest.getIPolicyResource().assess(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                // Same success rule as the consultation calls, but a non-zero code
                                // shows getMsg instead of obj.
                                if (response.body().getCode() == 0) {
                                    if(response.body().getObj()!=null){
                                        m_llFirstpage.setVisibility(View.VISIBLE);
                                        m_llSeacondPage.setVisibility(View.GONE);
                                        getFeedBackCount();
                                        AlertDialog.Builder builder =new AlertDialog.Builder(m_context, 5);
                                        builder.setTitle("提示");
                                        builder.setMessage("您的反馈已提交成功");
                                        builder.setPositiveButton("确定",null);
                                        builder.create();
                                        builder.show();
                                    }
                                } else {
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

        // IsLogin sends a guest to the login screen and returns false, and then nothing else here
        // runs.
        m_llDianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsLogin()){
                    m_llFeedback.setBackground(getResources().getDrawable(R.drawable.bitmap_btn_filter_pressed));
                    // Type "1" matches the like counter in updateUI and getFeedBackCount.
                    feedbackType = "1";
                    m_textFeedBack.setVisibility(View.VISIBLE);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    // The verification layout is hidden because a logged-in user needs no phone
                    // code.
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                    // Clears any earlier text so one submission's content cannot carry over into
                    // another type.
                    m_editContent.setText("");
                }
            }
        });

        m_llTucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(IsLogin()){
                    m_llFeedback.setBackground(getResources().getDrawable(R.drawable.bitmap_btn_filter_pressed));
                    // Type "2" matches the complaint counter. Otherwise this handler is the same
                    // as the like handler.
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
                if(IsLogin()){
                    m_llFeedback.setBackground(getResources().getDrawable(R.drawable.bitmap_btn_filter_pressed));
                    // Type "3" matches the suggestion counter. Otherwise this handler is the same
                    // as the like handler.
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

    /**
     * Both requests are started without waiting, so their callbacks may arrive in either order.
     * Neither request depends on the other.
     */
    @Override
    protected void loadData() {
        // 开始加载
        FetchDetail();
        getLookNum();
    }

    /**
     * 征集意见稿详情历史记录
     */
    private void getLookNum() {
        // browseType "3" goes with infoId as the browse record for this kind of item.
        JSONObject obj = new JSONObject();
        try {
            obj.put("infoId", baseId);
            obj.put("browseType", "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
        UtilHttpRequest.getIPolicyResource().getLookNumYj(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // Success is silent. Only a non-zero code shows the server's message, and a
                    // network failure is ignored.
                    if (response.body().getCode() != 0) {
                        toast(response.body().getMsg());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }


    /**
     * Loads the item by baseId and then drives updateUI and initFuJian. It is the only code shown
     * that assigns m_detail.
     */
    private void FetchDetail(){
        Call<BaseObjectNew<Object>> task;
        task = UtilHttpRequest.getIPolicyResource().getPolicyAskOptionInfo(baseId);
        task.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // Ends the loading state for any successful HTTP response, before the body
                    // code is checked.
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        // The payload is typed Object, so it is written back to JSON with Gson and
                        // parsed again as AskOptionListDto.
                        Object obj = response.body().getObj();
                        // A String payload is treated as a message for the user, and no detail is
                        // stored.
                        if(obj instanceof String){
                            toast(obj.toString());
                        }else{
                            Gson gson =new Gson();
                            String strJson = gson.toJson(obj);
                            m_detail = gson.fromJson(strJson, AskOptionListDto.class);
                            if (m_detail != null) {
                                // The attachment list is taken before initFuJian, which builds its
                                // adapter from this field.
                                m_fuJianList=m_detail.getAttachmentVoList();
                                updateUI();
                                initFuJian();
                            }
                        }
                    } else if(response.body().getCode() == 401){
                        // A 401 body code hands over to the application's Logout instead of
                        // showing a message.
                        m_application.Logout(m_context, false);
                    } else
                        toast(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Needs m_detail to be non-null. FetchDetail calls this method only after that check.
     */
    private void updateUI() {
        m_Title.setQuoteTextView(m_detail.getPolicyTitle(),"<img src='voice_play'>",0);
        m_SendDept.setText(StringUtils.checkEmpty(m_detail.getSendingGov()));
        m_EndTime.setText(StringUtils.checkEmpty(m_detail.getEndDate()));
        m_PolicyLevel.setText(StringUtils.checkEmpty(m_detail.getCity()));
        // The shared Cmd.currentPage chooses the fifth row: "1" shows the policy theme, and
        // anything else shows the applicable type with a different label.
        if("1".equals(Cmd.currentPage)){
            m_textType.setText("政策主题：");
            m_PolicyTheme.setText(StringUtils.checkEmpty(m_detail.getPolicyTheme()));
        }else {
            m_textType.setText("政策适用类型：");
            m_PolicyTheme.setText(StringUtils.checkEmpty(m_detail.getUseType()));
        }
        // Concatenating with "" turns the browse count into a String before checkEmpty sees it.
        m_ViewCount.setText(StringUtils.checkEmpty(m_detail.getBrowseNum() + ""));

        String content = StringUtils.checkEmpty(m_detail.getPolicyContent());
        // Creates a new NoScrollWebView and appends it to the frame on every call. FetchDetail
        // calls this once per successful load.
        m_agentWebView = new NoScrollWebView(this);
        CMTool.loadWebContent(m_agentWebView, content);
        m_frameContent.addView(m_agentWebView);

        // Types other than "1", "2" and "3" are skipped. A type missing from the list leaves its
        // label with the layout's text.
        feedBackCountNumVoLists = m_detail.getFeedBackCountNumVoList();
        if(!StringUtils.isEmpty(feedBackCountNumVoLists)){
            for(FeedBackCountNumVoList feedBackCountNumVoList : feedBackCountNumVoLists){
                if("1".equals(feedBackCountNumVoList.getBackType())){
                    m_textDianzan.setText("点赞（"+feedBackCountNumVoList.getBackTypeNum()+"）");
                }else if("2".equals(feedBackCountNumVoList.getBackType())){
                    m_textTucao.setText("吐槽（"+feedBackCountNumVoList.getBackTypeNum()+"）");
                }else if("3".equals(feedBackCountNumVoList.getBackType())){
                    m_textJianyi.setText("建议（"+feedBackCountNumVoList.getBackTypeNum()+"）");
                }
            }
        }

        // The title tap toggles speech. If the engine exists and is idle it starts reading, and
        // otherwise it stops.
        m_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*语音转换*/
                if(mTextToSpeech!=null && !mTextToSpeech.isSpeaking()){
                    // Html.fromHtml turns the HTML body into plain text, so tags are not read
                    // aloud. content is the local string captured from this method.
                    String speekcontent =String.valueOf(Html.fromHtml(content));
                    Log.d("speekcontent1",content);
                    Log.d("speekcontent",speekcontent);
                    // Text longer than the engine's limit is cut into pieces of half that limit.
                    // For example, with a limit of 4000, getSplitedString receives 2000. QUEUE_ADD
                    // plays the pieces in order after one another.
                    if(speekcontent.length() > TextToSpeech.getMaxSpeechInputLength()){
                        List<String> splitedstr = CMTool.getSplitedString(speekcontent, TextToSpeech.getMaxSpeechInputLength() / 2);
                        for (int i = 0; i < splitedstr.size(); i++) {
                            mTextToSpeech.speak(splitedstr.get(i),TextToSpeech.QUEUE_ADD,null);
                        }
                    }else {
                        // QUEUE_FLUSH drops anything already queued before speaking the whole
                        // text.
                        mTextToSpeech.speak(speekcontent,TextToSpeech.QUEUE_FLUSH,null);
                    }
                }else {
                    mTextToSpeech.stop();
                }
            }
        });
    }

    private void initFuJian() {
        // The attachment section is hidden when the list is empty, but the RecyclerView and its
        // adapter are still set up below.
        if(StringUtils.isEmpty(m_fuJianList)){
            m_llFujian.setVisibility(View.GONE);
        }else{
            m_llFujian.setVisibility(View.VISIBLE);
        }
        // Nested scrolling is turned off so the list scrolls with the page rather than on its own.
        m_recyclerFuJian.setNestedScrollingEnabled(false);
        LinearLayoutManager orderDetailManager =new LinearLayoutManager(m_context);
        orderDetailManager.setOrientation(LinearLayoutManager.VERTICAL);
        m_recyclerFuJian.setLayoutManager(orderDetailManager);
        ViewFuJianAdapter viewFuJianDetailAdapter =new ViewFuJianAdapter(m_fuJianList,m_context);
        m_recyclerFuJian.setAdapter(viewFuJianDetailAdapter);
        // Each tap first asks for confirmation, because the attachment opens outside the app.
        viewFuJianDetailAdapter.setClick(new ViewFuJianAdapter.Click() {
            @Override
            public void click(final int post) {
                new AlertDialog.Builder(OpinionDraftDetailActivity.this).setCancelable(false)
                        .setMessage("即将跳转浏览器")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // post is the adapter position, read from m_fuJianList, which is
                                // the same list the adapter was given.
                                String url = m_fuJianList.get(post).getFullPath();
                                // ACTION_VIEW on the full path lets the system pick an app, such
                                // as a browser, to open the attachment.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getMainLayout() {
        // Supplies the layout for the base activity to inflate. Every view ID looked up in
        // initViews must exist in it.
        return R.layout.activity_opinion_draft_detail;
    }

    //语音释放
    @Override
    protected void onStop() {
        // Speech stops when the screen leaves view; the engine is released in onDestroy.
        super.onStop();
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }
    @Override
    protected void onDestroy() {
        // Stops and shuts down the engine, then sets the field to null so later null checks skip
        // it.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        super.onDestroy();
    }
    @Override
    public void onInit(int status) {
        // Runs once the engine started by initTextToSpeech is ready. A non-SUCCESS status is
        // ignored without a message.
        if (status == TextToSpeech.SUCCESS) {
            // 设置使用中文语音朗读
            int result = mTextToSpeech.setLanguage(Locale.CHINA);
            // 判断是否缺少语音数据或不支持该语言
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Warns the user when Chinese voice data is missing or the language is not
                // supported, and speech may then fail.
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The engine starts asynchronously and reports back through onInit on this activity.
     */
    private void initTextToSpeech() {
        mTextToSpeech = new TextToSpeech(this, this);
        // 设置音调
        mTextToSpeech.setPitch(1.0f);
        // 设置朗读语速
        mTextToSpeech.setSpeechRate(1.0f);
    }

    /**
     * 判断用户是否登录,未登录则跳转到登录界面
     */
    private boolean IsLogin(){
        if(StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            Intent intent = new Intent(m_context, LoginActivity.class);
            intent.putExtra("mark", "login");
            jumpActivity(intent);
            return false;
        }else{
            return true;
        }
    }

    /**
     * 打开文件进行查看
     */
    private void showFile(File file) {
        // Catches ActivityNotFoundException, which is thrown when no installed app can view the
        // file, and shows a message instead.
        try {
            FileIntentBuilder.viewFile(m_context,file);
        }catch (ActivityNotFoundException e){
            toast("无法打开该文件，请安装相关应用");
        }
    }

    /**
     * Refreshes the three counters after a submission by fetching the counts for baseId. It
     * updates the labels the same way updateUI does.
     */
    private void getFeedBackCount() {
        UtilHttpRequest.getIPolicyResource().feedBackByProjectId(baseId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 0){
                        Object obj = response.body().getObj();
                        if(obj!=null){
                            if(obj instanceof String){
                                toast(obj.toString());
                            }else{
                                Gson gson =new Gson();
                                String strJson = gson.toJson(obj);
                                // The TypeToken keeps the generic List element type that erasure
                                // would otherwise lose, so the items parse as
                                // FeedBackCountNumVoList.
                                List<FeedBackCountNumVoList> fbList = gson.fromJson(strJson, new TypeToken<List<FeedBackCountNumVoList>>() {}.getType());
                                if(!StringUtils.isEmpty(fbList)){
                                    for(FeedBackCountNumVoList feedBackCountNumVoList : fbList){
                                        if("1".equals(feedBackCountNumVoList.getBackType())){
                                            m_textDianzan.setText("点赞（"+feedBackCountNumVoList.getBackTypeNum()+"）");
                                        }else if("2".equals(feedBackCountNumVoList.getBackType())){
                                            m_textTucao.setText("吐槽（"+feedBackCountNumVoList.getBackTypeNum()+"）");
                                        }else if("3".equals(feedBackCountNumVoList.getBackType())){
                                            m_textJianyi.setText("建议（"+feedBackCountNumVoList.getBackTypeNum()+"）");
                                        }
                                    }
                                }
                            }
                        }
                    }else if(response.body().getCode() == 401){
                        // As in FetchDetail, a 401 body code logs the user out. A network failure
                        // is ignored and leaves the counters unchanged.
                        m_application.Logout(m_context, false);
                    } else{
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }
}
