/*
 * Shows one policy document identified by the "base_Id" Intent extra and lets the user share it,
 * bookmark it, open its attachments and have its body read aloud. initVariables reads the extras,
 * initViews binds the views, adds a floating bookmark button and starts the speech engine, and
 * loadData enqueues the bookmark-status, view-count and detail requests, whose callbacks arrive
 * independently. FetchDetail's callback stores the parsed document in m_detail, which Share needs,
 * then fills the header fields, the web-view body, the title's read-aloud handler, the attachment
 * list and the related-policy rows. m_bIsCollection is the bookmark state shared by the status,
 * add and remove callbacks and by the icon refresh.
 */
package cn.bratator.activity.homePage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.ViewFuJianAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.AttachmentVoList;
import cn.bratator.model.BasisVoListDto;
import cn.bratator.model.PolicyDocListDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.NoScrollWebView;
import cn.bratator.view.textview.QuoteTextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 政策文件详情
 */
public class PolicyDocDetailActivity extends BaseWithWhiteBarActivity implements TextToSpeech.OnInitListener {

    /**
     * Created in initTextToSpeech and used by the title's click handler; stopped in onStop, then
     * shut down and set to null in onDestroy, so the click handler checks it for null.
     */
    private TextToSpeech mTextToSpeech;

    private TextView m_textBack;
    private TextView m_textTitle;
    private TextView m_textSendSize;
    private ImageView m_imageShare;
    private ImageView m_imageRemind;
    private ImageView m_imageCollect;

    private QuoteTextView m_Title;

    private TextView m_SendDept;
    private TextView m_CreateTime;
    private TextView m_ReleaseTime;
    private TextView m_ExpirationDate;
    private TextView m_PolicyLevel;

    private TextView m_PolicyTheme;
    private TextView m_ViewCount;

    private FrameLayout m_frameContent;
    private NoScrollWebView m_agentWebView;

    /**
     * Set to this in initVariables and used as the context for logout, intents and the attachment
     * adapter.
     */
    private BaseWithWhiteBarActivity m_context;
    private MyApplication m_application;

    /**
     * Null until FetchDetail's success callback parses the response; Share returns early while it
     * is still null.
     */
    private PolicyDocListDto m_detail;

    private LinearLayout m_llRelevantPolicy;
    private LinearLayout m_layoutRelatedContent;

    /**
     * Filled from the "base_Id" extra and sent as the document id in every request this screen
     * makes; getStringExtra returns null when the extra is absent, replacing the "" default.
     */
    private String baseId = "";
    /**
     * False until the status, add or remove responses set it; handCollect reads it to choose
     * between removing and adding.
     */
    private boolean m_bIsCollection = false;

    //来自收藏的标记
    private String from = "";
    /**
     * Label whose text updateUI switches between the theme caption and the applicable-type
     * caption, depending on the document's policy type.
     */
    private TextView textType;
    private LinearLayout ll_fujian;
    private RecyclerView recycler_fu_jian;
    /**
     * Replaced in FetchDetail by the document's own attachment list; the adapter and the confirm
     * dialog both index this same list by position.
     */
    private List<AttachmentVoList> fuJianList = new ArrayList<>();

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_doc_detail;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;

        baseId = getIntent().getStringExtra("base_Id");
        // When this is "collect", UpdateCollection posts a refresh event after every icon update.
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();

        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnCancel();
            }
        });

        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("政策文件详情");

        m_imageShare = (ImageView) getViewById(R.id.m_right2image);
        m_imageShare.setImageResource(R.mipmap.icon_share_gray);
        m_imageShare.setVisibility(View.VISIBLE);
        m_imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share();
            }
        });

        m_Title = (QuoteTextView) findViewById(R.id.doc_title);

        m_SendDept = (TextView) findViewById(R.id.send_dept);
        m_CreateTime = (TextView) findViewById(R.id.create_time);
        m_ReleaseTime = (TextView) findViewById(R.id.release_time);
        m_ExpirationDate = (TextView) findViewById(R.id.expiration_date);
        m_PolicyLevel = (TextView) findViewById(R.id.policy_level);

        textType = findViewById(R.id.text_type);
        m_PolicyTheme = (TextView) findViewById(R.id.policy_theme);
        m_ViewCount = (TextView) findViewById(R.id.view_count);
        m_textSendSize = findViewById(R.id.text_fwzh);

        m_frameContent = findViewById(R.id.frame_web);

        m_llRelevantPolicy = findViewById(R.id.ll_policy_relevant);
        m_layoutRelatedContent = (LinearLayout) findViewById(R.id.layout_related_content);

        CMTool.StatusBarLightMode(this);
        ll_fujian = findViewById(R.id.ll_fujian);
        recycler_fu_jian = findViewById(R.id.recycler_fu_jian);

        // Started during view setup so the engine can finish its asynchronous initialization
        // (reported through onInit) before the user taps the title.
        initTextToSpeech();
        createFloatActionButtons();
    }

    private void createFloatActionButtons() {
        // Inflated without a parent and attached with addContentView, so the buttons float over
        // the page layout at the right edge, vertically centered.
        View rootView = getWindow().getLayoutInflater().inflate(R.layout.layout_float_action_buttons, null);
        m_imageCollect = (ImageView) rootView.findViewById(R.id.btn_action_collect);
        m_imageRemind = (ImageView) rootView.findViewById(R.id.btn_action_remind);
        // Only the bookmark button is used on this screen; the reminder button stays hidden.
        m_imageRemind.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addContentView(rootView, layoutParams);

        m_imageCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handCollect();
            }
        });
    }

    /**
     * Bookmarking needs a stored non-empty token; without one the login screen opens with mark
     * "login". With a token it sends a remove request when the flag is set, otherwise an add
     * request, then redraws the icon from the still-unchanged flag; the request callbacks flip the
     * flag and redraw it again once the server answers.
     */
    private void handCollect() {
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if (m_bIsCollection) {
                DeleteCollect();
            } else
                AddCollect();
            UpdateCollection();
        } else {
            Intent intent = new Intent(PolicyDocDetailActivity.this, LoginActivity.class);
            intent.putExtra("mark", "login");
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Builds the web page link by appending the document's id as the "id" query parameter and
     * hands title, link, the "policydoc" type and the id to CMTool.showShare.
     */
    private void Share() {
        if (m_detail == null) {
            return;
        }
        String url = "http://portal.example/weiSite/policyFile/policyFileDetail.html" + "?id=" + m_detail.getBaseId();
        CMTool.showShare(m_detail.getPolicyTitle(), url, "", false, null, null, null, "", "policydoc", m_detail.getBaseId());
    }

    @Override
    protected void loadData() {
        // The bookmark status is only asked for when logged in, because that request carries the
        // bearer token.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            isCollect();
        }
        getLookNum();
        FetchDetail();
    }

    /**
     * Reports a view of this document as JSON with infoId and browseType "2"; the response is only
     * inspected to show the server message when its code is non-zero, and nothing on screen
     * changes.
     */
    private void getLookNum() {
        JSONObject params = new JSONObject();
        try {
            params.put("infoId", baseId);
            params.put("browseType", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
        UtilHttpRequest.getIPolicyResource().getLookNumWj(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() != 0) {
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

    private void isCollect() {
        UtilHttpRequest.getIPolicyResource().isCollect(baseId, "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            // Called for every HTTP-successful response, before the business code
                            // is examined, so the loading state ends whatever the code is.
                            updateSuccessView();
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    // A string payload is treated as a message to display rather
                                    // than a status value.
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        // The payload is parsed from its text form, so a numeric
                                        // status that arrives as 1.0 reads as 1.0 and counts as
                                        // bookmarked, while 0 or any other number clears the flag.
                                        double aDouble = Double.parseDouble(response.body().getObj().toString());
                                        if (aDouble == 1) {
                                            m_bIsCollection = true;
                                        } else {
                                            m_bIsCollection = false;
                                        }
                                        UpdateCollection();
                                    }
                                }
                            } else if (response.body().getCode() == 401) {
                                m_application.Logout(m_context, false);
                            } else {
                                toast(response.body().getMsg());
                            }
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
     * Loads the document detail by baseId; every HTTP-successful response ends the loading state,
     * and code 0 with a non-string payload drives the whole page fill.
     */
    private void FetchDetail() {
        UtilHttpRequest.getIPolicyResource().getPolicyPunishInfo(baseId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            if (obj instanceof String) {
                                toast(obj.toString());
                            } else {
                                // The payload comes back as a generic object tree, so it is
                                // serialized to JSON and parsed again to bind it to
                                // PolicyDocListDto.
                                Gson gson = new Gson();
                                String json = gson.toJson(obj);
                                m_detail = gson.fromJson(json, PolicyDocListDto.class);
                                if (m_detail != null) {
                                    // The attachment list is taken before initFuJian runs, because
                                    // initFuJian builds its visibility and adapter from
                                    // fuJianList.
                                    fuJianList = m_detail.getAttachmentVoList();
                                    updateUI();

                                    initFuJian();

                                    List<BasisVoListDto> relatedNews = new ArrayList<>();
                                    relatedNews = m_detail.getBasisVoList();
                                    // Each basis entry becomes one clickable row; with no entries
                                    // the whole related-policy section is hidden.
                                    if (!StringUtils.isEmpty(relatedNews)) {
                                        for (int i = 0; i < relatedNews.size(); i++) {
                                            OnFetchRelatedNews(relatedNews.get(i));
                                        }
                                    } else
                                        m_llRelevantPolicy.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(m_context, false);
                    } else {
                        toast(response.body().getMsg());
                    }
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
     * Fills the page from m_detail, so it may only run after FetchDetail has set that field; text
     * fields go through StringUtils.checkEmpty before being shown.
     */
    private void updateUI() {
        // The title gets an image marker appended, shown as the voice icon that hints the title
        // can be tapped to hear the body.
        m_Title.setQuoteTextView(m_detail.getPolicyTitle(), "<img src='voice_play'>", 0);

        m_SendDept.setText(StringUtils.checkEmpty(m_detail.getSendingGov()));
        m_CreateTime.setText(StringUtils.checkEmpty(m_detail.getWriteDate()));
        m_ReleaseTime.setText(StringUtils.checkEmpty(m_detail.getIssueDate()));

        // The expiry line is only shown when isLose is exactly "1"; any other value, including
        // null, hides it.
        if ("1".equals(m_detail.getIsLose())) {
            m_ExpirationDate.setVisibility(View.VISIBLE);
            m_ExpirationDate.setText("失效日期：" + StringUtils.checkEmpty(m_detail.getLoseDate()));
        } else {
            m_ExpirationDate.setVisibility(View.GONE);
        }

        m_PolicyLevel.setText(StringUtils.checkEmpty(m_detail.getCity()));

        // Policy type "1" shows the policy theme; any other type shows the applicable-use type
        // under a different caption.
        if ("1".equals(m_detail.getPolicyType())) {
            textType.setText("政策主题：");
            m_PolicyTheme.setText(StringUtils.checkEmpty(m_detail.getPolicyTheme()));
        } else {
            textType.setText("政策适用类型：");
            m_PolicyTheme.setText(StringUtils.checkEmpty(m_detail.getUseType()));
        }

        m_ViewCount.setText(StringUtils.checkEmpty(m_detail.getBrowseNum() + ""));
        m_textSendSize.setText(StringUtils.checkEmpty(m_detail.getSendingSize()));

        String content = StringUtils.checkEmpty(m_detail.getPolicyContent());
        // A new web view is created and added to the frame on each call, and the HTML body is
        // loaded into it through CMTool.loadWebContent.
        m_agentWebView = new NoScrollWebView(this);
        CMTool.loadWebContent(m_agentWebView, content);
        m_frameContent.addView(m_agentWebView);
        // Tapping the title toggles reading aloud: when the engine exists and is idle it speaks
        // the body, otherwise it stops the current speech.
        m_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTextToSpeech != null && !mTextToSpeech.isSpeaking()) {
                    // Html.fromHtml strips the markup, so the engine reads only the visible text
                    // of the HTML body.
                    Spanned spanned = Html.fromHtml(content);
                    String speekcontent = String.valueOf(spanned);
                    Log.d("speekcontent1", content);
                    Log.d("speekcontent", speekcontent);
                    // QUEUE_FLUSH：停止队列中等待朗读的内容，改为朗读当前内容
                    // QUEUE_ADD：加入到等待队列中
                    int length = speekcontent.length();
                    // Text longer than the engine's input limit is cut by CMTool.getSplitedString
                    // with half the limit as the piece size and queued piece by piece with
                    // QUEUE_ADD; for example, with a 4000-character limit a 9000-character body is
                    // requested in 2000-character pieces. Shorter text replaces any pending speech
                    // with QUEUE_FLUSH.
                    if (length > TextToSpeech.getMaxSpeechInputLength()) {
                        List<String> list = CMTool.getSplitedString(speekcontent, TextToSpeech.getMaxSpeechInputLength() / 2);
                        for (int i = 0; i < list.size(); i++) {
                            mTextToSpeech.speak(list.get(i), TextToSpeech.QUEUE_ADD, null);
                        }

                    } else {
                        mTextToSpeech.speak(speekcontent, TextToSpeech.QUEUE_FLUSH, null);
                    }
                } else {
                    mTextToSpeech.stop();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("bofang停止", "===========");
        // Speech stops whenever the screen leaves the foreground; the engine is released in onDestroy.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The engine is stopped and shut down before the activity is destroyed, releasing its
        // service binding; nulling it lets the click handler see it is gone.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        super.onDestroy();
    }

    /**
     * Adds one related-policy row: makes the section and its container visible, shows the entry
     * title, and on tap opens the calendar detail screen with the entry's project id as "base_Id"
     * and a fixed title.
     */
    private void OnFetchRelatedNews(BasisVoListDto bean) {
        m_llRelevantPolicy.setVisibility(View.VISIBLE);
        m_layoutRelatedContent.setVisibility(View.VISIBLE);
        View sonNewsView = LayoutInflater.from(this).inflate(R.layout.view_policydoc_list, null);
        String title = bean.getTitle();
        TextView textTitle = (TextView) sonNewsView.findViewById(R.id.text_name);
        textTitle.setText(title);

        // The row keeps its entry as the view tag, while the click handler uses the captured entry
        // directly.
        sonNewsView.setTag(bean);
        sonNewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                intent.putExtra("base_Id", bean.getProjectId());
                intent.putExtra("title", "政策日历详情");
                jumpActivity(intent);
            }
        });

        m_layoutRelatedContent.addView(sonNewsView);
    }

    /**
     * Shows the filled or empty bookmark icon from m_bIsCollection; when the screen was opened
     * from the bookmark list it also posts the "zcwjrefresh" string on the default EventBus for
     * any subscriber to refresh.
     */
    private void UpdateCollection() {
        if (m_bIsCollection) {
            m_imageCollect.setImageResource(R.mipmap.icon_collect_on);
        } else {
            m_imageCollect.setImageResource(R.mipmap.icon_collect);
        }

        if ("collect".equals(from)) {
            EventBus.getDefault().post("zcwjrefresh");
        }
    }

    /**
     * Sends infoId and policyType 1 with the bearer token; a code 0 response with a non-string
     * payload sets the flag, toasts success and redraws the icon.
     */
    private void AddCollect() {
        JSONObject params = new JSONObject();
        try {
            params.put("infoId", baseId);
            params.put("policyType", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
        UtilHttpRequest.getIPolicyResource().addCollect(body, "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            updateSuccessView();
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        CMTool.toast("收藏成功");
                                        m_bIsCollection = true;
                                        UpdateCollection();
                                    }
                                }
                            } else if (response.body().getCode() == 401) {
                                m_application.Logout(m_context, false);
                            } else {
                                toast(response.body().getMsg());
                            }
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
     * Posts the same infoId/policyType body that AddCollect builds; a code 0 response with any
     * non-null payload clears the flag and redraws the icon, with no check for a string payload.
     */
    private void DeleteCollect() {
        JSONObject params = new JSONObject();
        try {
            params.put("infoId", baseId);
            params.put("policyType", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
        UtilHttpRequest.getIPolicyResource().addCollect(body, "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            updateSuccessView();
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    CMTool.toast("取消收藏");
                                    m_bIsCollection = false;
                                    UpdateCollection();
                                }
                            } else if (response.body().getCode() == 401) {
                                m_application.Logout(m_context, false);
                            } else {
                                toast(response.body().getMsg());
                            }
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
     * Called by the engine once its initialization ends; on success it selects Chinese (China) and
     * warns the user when that language's data is missing or unsupported. A failed initialization
     * is left silent.
     */
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            int result = mTextToSpeech.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initTextToSpeech() {
        // This activity is the init listener, so onInit receives the outcome; pitch and rate of
        // 1.0 are the engine's normal values.
        mTextToSpeech = new TextToSpeech(this, this);
        mTextToSpeech.setPitch(1.0f);
        mTextToSpeech.setSpeechRate(1.0f);
    }

    /**
     * Shows the attachment section only when the list has entries, then binds a vertical list
     * whose adapter gets fuJianList itself, so adapter positions match indexes into that list.
     */
    private void initFuJian() {
        if (StringUtils.isEmpty(fuJianList)) {
            ll_fujian.setVisibility(View.GONE);
        } else {
            ll_fujian.setVisibility(View.VISIBLE);
        }
        // Nested scrolling is off so the list scrolls with the page instead of by itself.
        recycler_fu_jian.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManage = new LinearLayoutManager(m_context);
        linearLayoutManage.setOrientation(RecyclerView.VERTICAL);
        recycler_fu_jian.setLayoutManager(linearLayoutManage);
        ViewFuJianAdapter viewAdapter = new ViewFuJianAdapter(fuJianList, m_context);
        recycler_fu_jian.setAdapter(viewAdapter);
        viewAdapter.setClick(new ViewFuJianAdapter.Click() {
            @Override
            public void click(int position) {
                // Asks before leaving the app; the dialog cannot be dismissed by back or outside
                // taps, and the cancel button only closes it.
                new AlertDialog.Builder(PolicyDocDetailActivity.this)
                        .setCancelable(false)
                        .setMessage("即将跳转浏览器")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen attachment's full path is opened with an ACTION_VIEW intent,
                        // leaving the file to whatever app handles that URI.
                        String url = fuJianList.get(position).getFullPath();
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                })
                        .show();
            }
        });
    }
}
