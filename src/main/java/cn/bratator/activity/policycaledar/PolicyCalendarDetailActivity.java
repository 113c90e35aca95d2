/*
 * Shows one policy calendar project, loaded by the id passed in the launching intent, and lets a
 * signed-in user collect it, set reminders and hear it read aloud. loadData starts independent
 * Retrofit calls: the collect and reminder checks run only when a token is stored, and the detail
 * fetch and a view-count report run for every visitor. The detail callback stores the parsed
 * PolicyCaledarDetailDto in m_detail, and updateUI then fills the header, builds the tab fragments
 * and assembles the speech text. Share, remind and read-aloud actions do nothing useful until that
 * response has arrived. Collection and reminder state live in fields that the network callbacks
 * write and that the floating buttons and the reminder dialog read.
 */
package cn.bratator.activity.policycaledar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.adapter.MyFragmentAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BasisVoListDto;
import cn.bratator.model.ConditionVoList;
import cn.bratator.model.ContactVoList;
import cn.bratator.model.ContentVoList;
import cn.bratator.model.PolicyCaledarDetailDto;
import cn.bratator.model.RemindDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.AutoHeightViewPager;
import cn.bratator.view.SwitchButton;
import cn.bratator.view.textview.QuoteTextView;
import cn.bratator.view.xtablayout.XTabLayout;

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
 * Implements TextToSpeech.OnInitListener so the engine created in initTextToSpeech reports back
 * through onInit on this activity, where the Chinese locale is applied.
 */
public class PolicyCalendarDetailActivity extends BaseWithWhiteBarActivity implements TextToSpeech.OnInitListener {
    private MyApplication m_application;
    /**
     * Same instance as this, kept under the base-class type because Logout and the login intent
     * take that type.
     */
    private BaseWithWhiteBarActivity m_context;
    private TextView m_textTitle;
    private TextView m_textBack;
    private ImageView m_imageCollect;
    private ImageView m_imageShare;
    private ImageView m_imageRemind;
    private TextView m_textSendGov;
    private QuoteTextView m_Title;
    private LinearLayout m_llReportTime;
    private TextView m_textReportTime;
    private TextView m_textCount;
    private TextView m_textLeftDays;
    private TextView m_textReward;
    private TextView m_textDw;
    private TextView m_textRewardDes;
    private TextView m_textJsbjz;
    private TextView m_textTian;
    private LinearLayout m_llTopContent;
    private LinearLayout m_llContent;

    /**
     * Tab pages for the view pager, appended in initViewPager in the same order as their titles,
     * so index i of the title list names the page at index i here; each call appends to the list
     * again.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Project id read from the "base_Id" extra. It keys every request in this class and is
     * forwarded to each fragment as "base_id". getStringExtra returns null when the extra is
     * absent, which replaces the empty default.
     */
    private String baseId = "";
    /**
     * When this is "1", initViewPager opens on the publicity tab if that tab was built; any other
     * value, including null, leaves the first tab selected.
     */
    private String isPublic = "";
    /**
     * Local view of whether the project is collected. isCollect and the add and delete callbacks
     * write it, handCollect reads it to choose which request to send, and UpdateCollection draws
     * it.
     */
    private boolean m_bIsCollection = false;

    /**
     * Root view of the reminder dialog, inflated again on every showPop call, so switches from an
     * earlier dialog are not reused.
     */
    private View RemindView;

    private Dialog dialogRemind;
    private TextToSpeech mTextToSpeech;
    /**
     * Four reminder flags, where "1" means on and any other value off. checkRemind copies them
     * from the server and the add and cancel callbacks update them. Reminder type codes map as "1"
     * to zntx, "2" to dxtx, "3" to yjtx and "4" to dhtx; showPop binds dhtx to the phone switch,
     * dxtx to the message switch, yjtx to the mail switch and zntx to the plain switch.
     */
    private String dhtx = "0";
    private String dxtx = "0";
    private String yjtx = "0";
    private String zntx = "0";
    /**
     * Null until FetchDetail parses a code-0 response. Share and the remind button return early
     * while it is null, and updateUI and initViewPager assume it is set.
     */
    private PolicyCaledarDetailDto m_detail;

    /**
     * Source screen from the "from" extra; when it is "collect", every collection icon update also
     * posts a refresh event on EventBus.
     */
    private String from = "";
    /**
     * Consultation phone passed to every fragment. updateUI overwrites it with the first non-empty
     * contact phone in the detail before initViewPager reads it; with no such contact the initial
     * value stays.
     */
    private String contractPhone = "053200000000";

    /**
     * Reads the three intent extras. A missing extra becomes null, which is why the later
     * comparisons put the constant on the left of equals.
     */
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;

        baseId = getIntent().getStringExtra("base_Id");
        isPublic = getIntent().getStringExtra("isPublic");
        from = getIntent().getStringExtra("from");
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_calendar_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the custom top bar, the share button and the floating buttons, then caches the views
     * that updateUI fills. Nothing here reads m_detail, so it is valid before any data arrives.
     */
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
        m_textTitle.setText("政策日历详情");

        m_imageShare = (ImageView) getViewById(R.id.m_right2image);
        m_imageShare.setImageResource(R.mipmap.icon_share_gray);
        m_imageShare.setVisibility(View.VISIBLE);
        m_imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share();
            }
        });

        CMTool.StatusBarLightMode(PolicyCalendarDetailActivity.this);

        // This assigns m_imageCollect and m_imageRemind; UpdateCollection dereferences
        // m_imageCollect, so the floating buttons have to exist before any collection callback
        // runs.
        createFloatActionButtons();

        m_llReportTime = (LinearLayout) findViewById(R.id.ll_reporttime);
        m_textSendGov = (TextView) findViewById(R.id.text_sendgov);
        m_Title = (QuoteTextView) findViewById(R.id.tv_title);
        m_textReportTime = (TextView) findViewById(R.id.report_time);
        m_textCount = (TextView) findViewById(R.id.view_count);
        m_textLeftDays = (TextView) findViewById(R.id.left_report_days);
        m_textReward = (TextView) findViewById(R.id.text_reward);
        m_textDw = (TextView) findViewById(R.id.text_dw);
        m_textRewardDes = (TextView) findViewById(R.id.tv_reward_des);
        m_textJsbjz = (TextView) findViewById(R.id.text_jsbjz);
        m_textTian = (TextView) findViewById(R.id.text_tian);

        m_llTopContent = (LinearLayout) findViewById(R.id.top_content);
        m_llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    /**
     * Returns quietly until the detail has loaded, because both the shared title and the id used
     * to build the web page link come from m_detail rather than from baseId.
     */
    private void Share() {
        if (m_detail == null) {
            return;
        }
        CMTool.showShare(m_detail.getTitle(), "http://policy.example/weiSite/policyCalendar/policyCalendarDetail.html?id=" + m_detail.getBaseId(), "",
                false, null, null, null, "", "policycalendar",
                m_detail.getBaseId());
    }

    /**
     * Inflates a separate button layout and adds it over the existing content with addContentView,
     * anchored to the right edge and centred vertically, so the collect and remind buttons stay in
     * place while the detail scrolls.
     */
    private void createFloatActionButtons() {
        View viewGroup = getWindow().getLayoutInflater().inflate(R.layout.layout_float_action_buttons, null);

        m_imageCollect = (ImageView) viewGroup.findViewById(R.id.btn_action_collect);
        m_imageRemind = (ImageView) viewGroup.findViewById(R.id.btn_action_remind);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        addContentView(viewGroup, layoutParams);

        m_imageCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handCollect();
            }
        });

        m_imageRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three gates in order: IsLogin redirects guests to login and returns false, the
                // detail must be loaded, and only report type "1" (the type whose report window
                // updateUI shows) opens the dialog. Types "2" and "3" get a toast saying no
                // reminder is needed.
                if (IsLogin()) {
                    if (m_detail == null) {
                        return;
                    }
                    if ("1".equals(m_detail.getReportType())) {
                        showPop();
                    } else {
                        toast("本项目无需申报或可长期申报，无需设置提醒!");
                    }
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void handCollect() {
        // Without a stored token this opens the login screen with a slide transition and sends
        // nothing. With one, the current local flag decides the request: collected sends
        // DeleteCollect, otherwise AddCollect.
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("mark", "login");
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            if (m_bIsCollection) {
                DeleteCollect();
            } else {
                AddCollect();
            }
            // Redraws the icon from the flag as it stands, before the request finishes; the add or
            // delete callback redraws again once the server answers with code 0.
            UpdateCollection();
        }
    }

    /**
     * The collect and reminder checks need a bearer token, so they are skipped for guests. All
     * four calls are enqueued independently and can complete in any order, which is why each
     * callback only touches its own fields.
     */
    @Override
    protected void loadData() {
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            isCollect();
            checkRemind();

        }

        FetchDetail();

        getLookNum();
    }

    /**
     * Reports one view of this project with browseType "1". A code-0 reply is ignored, any other
     * code shows the server message, and transport failures are silent so a counting error never
     * disturbs the page.
     */
    private void getLookNum() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoId", baseId);
            jsonObject.put("browseType", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        // The response body is read without a null check, relying on a 2xx reply always carrying a
        // parsed body.
        UtilHttpRequest.getIPolicyResource().getLookNumRl(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {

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

    /**
     * Loads the four reminder flags for this project. A String payload is only shown as a toast;
     * any other payload updates all four fields at once. The call is asynchronous, so when showPop
     * starts it, the switches already drawn in the open dialog do not change when it returns.
     */
    private void checkRemind() {
        UtilHttpRequest.getIPolicyResource().isRemindVo(baseId,
                "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        // Gson turned the untyped payload into generic maps, so it
                                        // is written back to JSON and read again as RemindDto to
                                        // reach typed getters.
                                        Gson gson = new Gson();
                                        RemindDto remindDto = gson
                                                .fromJson(gson.toJson(response.body().getObj()),
                                                        RemindDto.class);

                                        dhtx = remindDto.getDhtx();
                                        dxtx = remindDto.getDxtx();
                                        yjtx = remindDto.getYjtx();
                                        zntx = remindDto.getZntx();
                                    }
                                }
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

    /**
     * 获取项目详情
     */
    private void FetchDetail() {
        // Fetches the project with the base id. Any 2xx reply and any transport failure first call
        // updateSuccessView; a non-2xx reply does nothing. Code 0 with an object payload fills
        // m_detail and renders, 401 logs the user out without leaving, and other codes show the
        // server message.
        UtilHttpRequest.getIPolicyResource().getProjectPunishInfo(baseId)
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            updateSuccessView();
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj instanceof String) {
                                    toast(obj.toString());
                                } else {
                                    // Same JSON round trip as in checkRemind, converting the
                                    // generic map tree into PolicyCaledarDetailDto.
                                    Gson gson = new Gson();
                                    String data = gson.toJson(obj);
                                    m_detail = gson.fromJson(data, PolicyCaledarDetailDto.class);

                                    updateUI();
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
     * 更新UI
     */
    private void updateUI() {
        // Renders the whole page from m_detail on the main thread, once per detail response. Its
        // order matters: the contact phone is chosen before initViewPager, and the engine is
        // created before the speech listener that uses it.
        m_textSendGov.setText(m_detail.getSendingGov());
        // The title gets an inline voice icon marker; the click listener set at the end of this
        // method makes tapping the title start or stop reading.
        m_Title.setQuoteTextView(m_detail.getTitle(), "<img src='voice_play'>", 0);
        m_textReportTime.setText(m_detail.getStartDate() + "至" + m_detail.getEndDate());
        if (StringUtils.isEmpty(m_detail.getBrowseNum() + "")) {
            m_textCount.setText(1+"");
        } else {
            m_textCount.setText(m_detail.getBrowseNum() + "");
        }

        // Report type "1" is a timed window: if reportDay equals the "declaration ended" text, the
        // countdown labels and date row are hidden and the text is drawn at 18, otherwise the day
        // count is drawn at 28 with its labels and date row. Types "2" and "3" show fixed
        // long-term or no-declaration text at 18. Any other type leaves these views as laid out.
        if ("1".equals(m_detail.getReportType())) {
            if ("申报结束".equals(m_detail.getReportDay())) {
                m_textJsbjz.setVisibility(View.INVISIBLE);
                m_textTian.setVisibility(View.GONE);
                m_textLeftDays.setTextSize(18);
                m_llReportTime.setVisibility(View.GONE);
            } else {
                m_textJsbjz.setVisibility(View.VISIBLE);
                m_textTian.setVisibility(View.VISIBLE);
                m_textLeftDays.setTextSize(28);
                m_llReportTime.setVisibility(View.VISIBLE);
            }
            m_textLeftDays.setText(m_detail.getReportDay());
        } else if ("2".equals(m_detail.getReportType())) {
            m_textJsbjz.setVisibility(View.INVISIBLE);
            m_textTian.setVisibility(View.GONE);
            m_textLeftDays.setText("长期可申报");
            m_llReportTime.setVisibility(View.GONE);
            m_textLeftDays.setTextSize(18);
        } else if ("3".equals(m_detail.getReportType())) {
            m_textJsbjz.setVisibility(View.INVISIBLE);
            m_textTian.setVisibility(View.GONE);
            m_textLeftDays.setText("无需申报");
            m_textLeftDays.setTextSize(18);
            m_llReportTime.setVisibility(View.GONE);
        }

        // A maxReward of 1 shows a bold money figure with its unit and the "highest reward"
        // caption; any other value shows the support type in regular weight under a "support
        // method" caption and hides the unit.
        if (m_detail.getMaxReward() == 1) {
            m_textDw.setVisibility(View.VISIBLE);

            String money = CMTool.doubleTrans(m_detail.getMoney());
            m_textReward.setText(money);

            // 获取 TextView 的画笔
            TextPaint paint = m_textReward.getPaint();
            // 将 TextView 的字体设置为加粗
            paint.setFakeBoldText(true);

            m_textRewardDes.setText("最高奖励");

            // Unit codes "1", "2" and "3" label the figure in hundreds, thousands and
            // ten-thousands of yuan; any other code leaves the unit view's text unchanged.
            if ("1".equals(m_detail.getMoneyUnit())) {
                m_textDw.setText("百元");
            } else if ("2".equals(m_detail.getMoneyUnit())) {
                m_textDw.setText("千元");
            } else if ("3".equals(m_detail.getMoneyUnit())) {
                m_textDw.setText("万元");
            }
        } else {
            // 获取 TextView 的画笔
            TextPaint paint = m_textReward.getPaint();
            // 将 TextView 的字体设置为常规
            paint.setFakeBoldText(false);

            m_textDw.setVisibility(View.GONE);
            m_textReward.setText(StringUtils.checkEmpty(m_detail.getSupportType()));
            m_textRewardDes.setText("支持方式");
        }

        // Takes the first contact whose phone is non-empty and stops there. For contacts with
        // phones "", "A" and "B", contractPhone becomes "A".
        List<ContactVoList> contactVoList = m_detail.getContactVoList();
        if (contactVoList != null && contactVoList.size() > 0) {
            for (int i = 0; i < contactVoList.size(); i++) {
                if (!StringUtils.isEmpty(contactVoList.get(i).getContactPhone())) {
                    contractPhone = contactVoList.get(i).getContactPhone();
                    break;
                }
            }
        }

        initViewPager();

        // A new TextToSpeech engine is created on each render; it binds asynchronously and onInit
        // sets the Chinese locale once ready, so speech is only available after that.
        initTextToSpeech();
        // 语音拼接 优惠内容 申报条件 申报材料 申报流程 办理部门 联系方式 政策依据
        StringBuilder stringBuilder = new StringBuilder();
        // Sections are appended in a fixed order: offers, conditions, materials, process,
        // department, contacts, basis. An empty list or string appends that section's "no data"
        // text. List items are joined with no separator and only the first carries the heading, so
        // contents "A" and "B" give the offers heading followed by "AB".
        List<ContentVoList> contentVoLists = m_detail.getContentVoList();
        if (StringUtils.isEmpty(contentVoLists)) {
            stringBuilder.append("优惠内容:暂无相关数据");
        } else {
            for (int i = 0; i < contentVoLists.size(); i++) {
                if (i == 0) {
                    stringBuilder.append("优惠内容:").append(contentVoLists.get(i).getContent());
                } else {
                    stringBuilder.append(contentVoLists.get(i).getContent());
                }

            }
        }
        List<ConditionVoList> conditionVoLists = m_detail.getConditionVoList();

        if (StringUtils.isEmpty(conditionVoLists)) {
            stringBuilder.append("申报条件:暂无相关数据");
        } else {
            for (int i = 0; i < conditionVoLists.size(); i++) {
                if (i == 0) {
                    stringBuilder.append("申报条件:").append(conditionVoLists.get(i).getReportCondition());
                } else {
                    stringBuilder.append(conditionVoLists.get(i).getReportCondition());
                }
            }
        }

        if (StringUtils.isEmpty(m_detail.getReportData())) {
            stringBuilder.append("申报材料:暂无相关数据");
        } else {
            // Html.fromHtml turns the stored markup into plain text so the engine reads words
            // rather than tags.
            stringBuilder.append("申报材料:").append(Html.fromHtml(m_detail.getReportData()));
        }
        if (StringUtils.isEmpty(m_detail.getReportFlow())) {
            stringBuilder.append("申报流程:暂无相关数据");
        } else {
            stringBuilder.append("申报流程:").append(Html.fromHtml(m_detail.getReportFlow()));
        }
        if (StringUtils.isEmpty(m_detail.getDealDepart())) {
            stringBuilder.append("办理部门:暂无相关数据");
        } else {
            stringBuilder.append("办理部门:").append(m_detail.getDealDepart());
        }
        List<ContactVoList> contactVoLists = m_detail.getContactVoList();
        if (StringUtils.isEmpty(contactVoLists)) {
            stringBuilder.append("联系方式:暂无相关数据");
        } else {
            // Every contact contributes its office and then labelled person and phone, in list
            // order, after a single contacts heading.
            for (int i = 0; i < contactVoLists.size(); i++) {
                if (i == 0) {
                    stringBuilder.append("联系方式:");
                }
                stringBuilder.append(StringUtils.checkEmpty(contactVoLists.get(i).getContactOffices()));
                stringBuilder.append("联系人：" + StringUtils.checkEmpty(contactVoLists.get(i).getContactPerson()));
                stringBuilder.append("联系电话：" + StringUtils.checkEmpty(contactVoLists.get(i).getContactPhone()));
            }
        }
        List<BasisVoListDto> basisVoLists = m_detail.getBasisVoList();
        if (StringUtils.isEmpty(basisVoLists)) {
            stringBuilder.append("政策依据:暂无相关数据");
        } else {
            for (int i = 0; i < basisVoLists.size(); i++) {
                if (i == 0) {
                    stringBuilder.append("政策依据");
                }
                stringBuilder.append(StringUtils.checkEmpty(basisVoLists.get(i).getTitle()));
            }
        }
        // The listener captures this builder, so the spoken text is the one assembled during this
        // render.
        m_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the engine is idle starts reading; a tap while it is speaking stops
                // it.
                if (mTextToSpeech != null && !mTextToSpeech.isSpeaking()) {// 如果没有朗读
                    // Text longer than the engine's input limit is split by
                    // CMTool.getSplitedString with half the limit as the piece size and queued
                    // with QUEUE_ADD so the pieces play in order. With a limit of 4000, a
                    // 9000-character text is split using 2000. Shorter text uses QUEUE_FLUSH,
                    // replacing anything still queued.
                    if (stringBuilder.length() > TextToSpeech.getMaxSpeechInputLength()) {
                        // 处理朗读字数大于 TextToSpeech.getMaxSpeechInputLength()的请况 分段朗读
                        List<String> splitedString = CMTool.getSplitedString(String.valueOf(stringBuilder), TextToSpeech.getMaxSpeechInputLength() / 2);
                        for (int i = 0; i < splitedString.size(); i++) {
                            mTextToSpeech.speak(splitedString.get(i), TextToSpeech.QUEUE_ADD, null);
                        }
                    } else {

                        mTextToSpeech.speak(String.valueOf(stringBuilder), TextToSpeech.QUEUE_FLUSH, null);
                    }
                } else {// 如果正在朗读
                    mTextToSpeech.stop();
                }
            }
        });
    }

    /**
     * 初始化Viewpage
     */
    private void initViewPager() {
        // Builds up to four tabs in a fixed order: declaration always, interpretation when
        // questions or attachments exist, feedback when isHasFeedBack is "1", and publicity when
        // the publicity list is non-empty. Each fragment receives the base id, handling
        // department, consult phone and title, plus the data for its page.
        List<String> titleList = new ArrayList<>();
        XTabLayout xTabLayout = findViewById(R.id.xTablayout);
        AutoHeightViewPager viewPager = findViewById(R.id.viewpager);

        titleList.add("政策申报");

        PolicyDeclarationFragment declarationFragment = new PolicyDeclarationFragment();
        Bundle args = new Bundle();
        args.putString("base_id", baseId);
        args.putString("dealDepartId", m_detail.getDealDepartId());
        args.putString("projectTitle", m_detail.getTitle());
        args.putString("reportData", m_detail.getReportData());
        args.putString("reportFlow", m_detail.getReportFlow());
        // getReportLink must be non-null here because replace is called on it directly; the hash
        // route segment is swapped for the other path before it is passed on.
        args.putString("reportLink", m_detail.getReportLink().replace("/#/themeTypeDetail", "/fuchi-wx/#/pages/release/theme-detail"));
        args.putString("dealAddress", m_detail.getDealAddress());
        args.putString("zxphone", contractPhone);
        args.putString("dealbm", m_detail.getDealDepart());

        // Gson fills List fields with ArrayList instances, so these casts hold at runtime; the
        // lists are written to the bundle as Parcelable lists.
        args.putParcelableArrayList("yhnrlist", (ArrayList<? extends Parcelable>) m_detail.getContentVoList());
        args.putParcelableArrayList("tjlist", (ArrayList<? extends Parcelable>) m_detail.getConditionVoList());
        args.putParcelableArrayList("phonelist", (ArrayList<? extends Parcelable>) m_detail.getContactVoList());
        args.putParcelableArrayList("zcyjlist", (ArrayList<? extends Parcelable>) m_detail.getBasisVoList());
        args.putParcelableArrayList("xgxmlist", (ArrayList<? extends Parcelable>) m_detail.getRelativeProject());
        args.putParcelableArrayList("applicationTemplate", (ArrayList<? extends Parcelable>) m_detail.getApplicationTemplate());

        declarationFragment.setArguments(args);

        fragments.add(declarationFragment);

        // Four cases: questions and attachments both present pass both lists; questions only pass
        // the question list; attachments only pass the attachment list; with neither, no
        // interpretation tab is added.
        if (!StringUtils.isEmpty(m_detail.getQuestionVoList())) {
            if (!StringUtils.isEmpty(m_detail.getAttachmentVoList())) {
                titleList.add("申报解读");

                DeclarationReadFragment declarationReadFragment = new DeclarationReadFragment();
                Bundle args1 = new Bundle();
                args1.putString("base_id", baseId);
                args1.putString("dealDepartId", m_detail.getDealDepartId());
                args1.putString("zxphone", contractPhone);
                args1.putString("projectTitle", m_detail.getTitle());
                args1.putParcelableArrayList("questionList", (ArrayList<? extends Parcelable>) m_detail.getQuestionVoList());
                args1.putParcelableArrayList("attachmentVoList", (ArrayList<? extends Parcelable>) m_detail.getAttachmentVoList());
                declarationReadFragment.setArguments(args1);

                fragments.add(declarationReadFragment);
            } else {
                titleList.add("申报解读");

                DeclarationReadFragment declarationReadFragment = new DeclarationReadFragment();
                Bundle args1 = new Bundle();
                args1.putString("base_id", baseId);
                args1.putString("dealDepartId", m_detail.getDealDepartId());
                args1.putString("zxphone", contractPhone);
                args1.putString("projectTitle", m_detail.getTitle());
                args1.putParcelableArrayList("questionList", (ArrayList<? extends Parcelable>) m_detail.getQuestionVoList());
                declarationReadFragment.setArguments(args1);

                fragments.add(declarationReadFragment);
            }
        } else {
            if (!StringUtils.isEmpty(m_detail.getAttachmentVoList())) {
                titleList.add("申报解读");

                DeclarationReadFragment declarationReadFragment = new DeclarationReadFragment();
                Bundle args1 = new Bundle();
                args1.putString("base_id", baseId);
                args1.putString("dealDepartId", m_detail.getDealDepartId());
                args1.putString("zxphone", contractPhone);
                args1.putString("projectTitle", m_detail.getTitle());
                args1.putParcelableArrayList("attachmentVoList", (ArrayList<? extends Parcelable>) m_detail.getAttachmentVoList());
                declarationReadFragment.setArguments(args1);

                fragments.add(declarationReadFragment);
            }
        }

        if ("1".equals(m_detail.getIsHasFeedBack())) {
            titleList.add("政策反馈");

            PolicyFeedbackFragment policyFeedbackFragment = new PolicyFeedbackFragment();
            Bundle args2 = new Bundle();
            args2.putString("base_id", baseId);
            args2.putString("dealDepartId", m_detail.getDealDepartId());
            args2.putString("zxphone", contractPhone);
            args2.putString("projectTitle", m_detail.getTitle());
            policyFeedbackFragment.setArguments(args2);

            fragments.add(policyFeedbackFragment);
        }

        if (!StringUtils.isEmpty(m_detail.getPublicityVoList())) {
            titleList.add("项目公示");

            ProjectPublicityFragment projectPublicityFragment = new ProjectPublicityFragment();
            Bundle args3 = new Bundle();
            args3.putString("base_id", baseId);
            args3.putString("dealDepartId", m_detail.getDealDepartId());
            args3.putString("zxphone", contractPhone);
            args3.putString("projectTitle", m_detail.getTitle());
            // Only the first publicity entry is passed; the fragment receives its start date, end
            // date and content.
            args3.putString("start_date", m_detail.getPublicityVoList().get(0).getStartDate());
            args3.putString("end_date", m_detail.getPublicityVoList().get(0).getEndDate());
            args3.putString("brief", m_detail.getPublicityVoList().get(0).getPublicityContent());
            projectPublicityFragment.setArguments(args3);

            fragments.add(projectPublicityFragment);
        }

        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(),
                fragments, titleList);
        // The adapter is attached only when the pager has none, so a second render would not
        // replace the pages already shown.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(myFragmentAdapter);
            xTabLayout.setupWithViewPager(viewPager);
            // 关联XTab
            xTabLayout.setTabsFromPagerAdapter(myFragmentAdapter);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Requesting layout on each page change lets the auto-height pager remeasure to
                // the height of the newly selected page.
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Setting the offscreen limit to the page count keeps every tab's fragment alive, so
        // switching tabs does not rebuild pages.
        viewPager.setOffscreenPageLimit(myFragmentAdapter.getCount());

        // Tabs declaration, feedback and publicity with isPublic "1" select index 2 and return;
        // without a publicity tab the loop ends and the first tab stays selected.
        for (int i = 0; i < titleList.size(); i++) {
            if ("项目公示".equals(titleList.get(i)) && "1".equals(isPublic)) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * 判断项目是否被收藏
     */
    private void isCollect() {
        // Asks whether this project is collected. Any 2xx reply or failure calls
        // updateSuccessView; code 401 logs out and other non-zero codes show the message.
        UtilHttpRequest.getIPolicyResource().isCollect(baseId, "Bearer " + SetMgr.GetString("token", ""))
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
                                        // Gson delivers JSON numbers as Double, so the payload is
                                        // parsed through its string form: 1 arrives as "1.0" and
                                        // marks the project collected, and any other number clears
                                        // the flag.
                                        double collectFlag = Double.parseDouble(response.body().getObj().toString());
                                        m_bIsCollection = collectFlag == 1;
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
     * 更新收藏状态
     */
    private void UpdateCollection() {
        // Draws the filled or empty collect icon from the local flag.
        if (m_bIsCollection) {
            m_imageCollect.setImageResource(R.mipmap.icon_collect_on);
        } else {
            m_imageCollect.setImageResource(R.mipmap.icon_collect);
        }

        // When opened from a collection list, each update posts "zcxmrefresh" so that list can
        // reload.
        if ("collect".equals(from)) {
            EventBus.getDefault().post("zcxmrefresh");
        }
    }

    /**
     * 添加收藏
     */

    private void AddCollect() {
        // Sends infoId and policyType 2. On code 0 a String payload is only shown as a toast and
        // leaves the flag as it was; any other non-null payload marks the project collected and
        // redraws the icon. A null payload changes nothing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoId", baseId);
            jsonObject.put("policyType", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().addCollect(body,
                "Bearer " + SetMgr.GetString("token", ""))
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
     * 取消收藏
     */
    private void DeleteCollect() {
        // Sends infoId and policyType 2 through the addCollect call. On code 0 any non-null
        // payload, String or not, clears the flag, shows a toast and redraws the icon; 401 logs
        // out as elsewhere.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoId", baseId);
            jsonObject.put("policyType", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().addCollect(body,
                "Bearer " + SetMgr.GetString("token", ""))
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
     * The refresh from checkRemind is started but not awaited; the switches are set at once from
     * the current flag fields, so they show the last known state.
     */
    private void showPop() {
        //查询是否已经添加了提醒 如已经添加更新开关状态
        checkRemind();

        dialogRemind = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        RemindView = LayoutInflater.from(this).inflate(R.layout.pop_remind_layout, null);

        SwitchButton switchButton = (SwitchButton) RemindView.findViewById(R.id.switch_button);
        SwitchButton switchMessage = (SwitchButton) RemindView.findViewById(R.id.switch_button_message);
        SwitchButton switchButtonMail = (SwitchButton) RemindView.findViewById(R.id.switch_button_mail);
        SwitchButton switchButtonPhone = (SwitchButton) RemindView.findViewById(R.id.switch_button_phone);

        // Initial states are set before any listener is attached, so showing the dialog does not
        // send add or cancel requests.
        if ("1".equals(dhtx)) {
            switchButtonPhone.setChecked(true);
        } else {
            switchButtonPhone.setChecked(false);
        }

        if ("1".equals(dxtx)) {
            switchMessage.setChecked(true);
        } else {
            switchMessage.setChecked(false);
        }

        if ("1".equals(yjtx)) {
            switchButtonMail.setChecked(true);
        } else {
            switchButtonMail.setChecked(false);
        }

        if ("1".equals(zntx)) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }

        TextView remind_back = (TextView) RemindView.findViewById(R.id.remind_back);

        // Shapes the dialog as a bottom sheet: pinned to the bottom, full screen width, content
        // height, with side and bottom padding converted from dp.
        Window dialogWindow = dialogRemind.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置对话框位置为屏幕底部
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);//设置弹出动画
        dialogWindow.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(20));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();//获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度填充屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度设置为内容的长度
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        dialogRemind.setContentView(RemindView);//将自定义布局加载到dialog上
        dialogRemind.show();//显示对话框

        remind_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRemind.dismiss();
            }
        });

        // 为各提醒开关设置监听
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemind("1");
                } else {
                    cacelRemind("1");
                }
            }
        });


        // Each switch sends its own type code: the plain switch "1", message "2", mail "3" and
        // phone "4". Turning on calls addRemind and turning off calls cacelRemind.
        switchMessage.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemind("2");
                } else {
                    cacelRemind("2");
                }
            }
        });


        switchButtonMail.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemind("3");
                } else {
                    cacelRemind("3");
                }
            }
        });

        switchButtonPhone.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemind("4");
                } else {
                    cacelRemind("4");
                }
            }
        });
    }


    /**
     * 添加提醒
     */
    private void addRemind(String type) {
        // Marks the matching flag "1" on code 0. On failure the flag keeps its value, an error is
        // shown and the dialog closes, so reopening it shows the stored state.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectId", baseId);
            jsonObject.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().addRemind(body,
                "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    }
                                }

                                // The type code selects the flag: "1" zntx, "2" dxtx, "3" yjtx,
                                // "4" dhtx. Any other code changes no flag.
                                if (type == "1") {
                                    zntx = "1";
                                } else if (type == "2") {
                                    dxtx = "1";
                                } else if (type == "3") {
                                    yjtx = "1";
                                } else if (type == "4") {
                                    dhtx = "1";
                                }
                            } else {
                                toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        toast("网络请求异常，请稍后重试！");
                        if (dialogRemind != null) {
                            dialogRemind.dismiss();
                        }
                    }
                });
    }


    /**
     * 取消提醒
     */
    private void cacelRemind(String type) {
        // Marks the matching flag "0" on code 0. On failure an error is shown and the dialog closes.
        String accessToken = "Bearer " + SetMgr.GetString("token", "");
        // The cancel request carries the project id and type code as call arguments rather than a
        // JSON body, with the same bearer token as the other calls.
        UtilHttpRequest.getIPolicyResource().deleteRemindByProjectId(baseId, type,
                accessToken)
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    }
                                }

                                // Same type-to-flag mapping as in addRemind, clearing the flag to
                                // "0".
                                if (type == "1") {
                                    zntx = "0";
                                } else if (type == "2") {
                                    dxtx = "0";
                                } else if (type == "3") {
                                    yjtx = "0";
                                } else if (type == "4") {
                                    dhtx = "0";
                                }
                            } else {
                                toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        toast("网络请求异常，请稍后重试！");
                        if (dialogRemind != null) {
                            dialogRemind.dismiss();
                        }
                    }
                });
    }

    /**
     * Speech stops whenever the screen leaves view; the engine is kept so reading can start again
     * on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mTextToSpeech != null) {
            // 调用 stop() 方法停止所有语音输出
            mTextToSpeech.stop();
        }
    }

    /**
     * Speech is stopped and the engine shut down before the base teardown, and the field is set to
     * null so later null checks skip it. EventBus is unregistered only if this instance was
     * registered, since this class only posts and does not register.
     */
    @Override
    protected void onDestroy() {
        if (mTextToSpeech != null) {
            // 调用 stop() 方法停止所有语音输出
            mTextToSpeech.stop();
            // 调用 shutdown 方法销毁语音服务，释放语音资源
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Runs once the engine has bound. Only a SUCCESS status applies the Chinese locale; missing
     * data or an unsupported language shows a toast, and any other status leaves the engine
     * without a language set.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = mTextToSpeech.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Construction binds to the engine asynchronously with this activity as listener; pitch and
     * rate 1.0 are the normal values.
     */
    private void initTextToSpeech() {
        mTextToSpeech = new TextToSpeech(this, this);
        mTextToSpeech.setPitch(1.0f);//设置发音音调
        mTextToSpeech.setSpeechRate(1.0f);//设置语速
    }

    /**
     * 判断登录状态，未登录时跳转登录页
     *
     * @return 是否已登录
     */
    private boolean IsLogin() {
        // Only the presence of a stored token is checked, not its validity; an expired token is
        // handled later by the 401 branches in the callbacks.
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            Intent intent = new Intent(m_context, LoginActivity.class);
            intent.putExtra("mark", "login");
            jumpActivity(intent);
            return false;
        } else {
            return true;
        }
    }
}
