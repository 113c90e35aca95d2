/*
 * Shows one special-column article fetched by the id passed in the launching intent, with its
 * title, view count, release time and HTML body, and lets the user share it, read it aloud and add
 * it to their favourites. initVariables reads the extras, initViews binds the views and builds the
 * floating favourite button and the TextToSpeech engine, and loadData fires the network requests.
 * Every request is an asynchronous Retrofit call whose callback updates shared fields: m_detail
 * holds the fetched article and m_bIsCollection holds the favourite state shown by the floating
 * icon.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.FeedBackCountNumVoList;
import cn.bratator.model.SpecialColumnDto;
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
 * Also acts as the TextToSpeech init listener, so the engine reports readiness back through onInit
 * on this activity.
 */
public class SpecialColumnDetailActivity extends BaseWithWhiteBarActivity implements TextToSpeech.OnInitListener{
    /**
     * Item id sent to every request (detail, view count, favourite check and toggle); replaced by
     * the "base_Id" extra.
     */
    private String baseId = "";
    private String titleStr="特色专栏详情";
    private TextView m_textTitle;
    private TextView m_textBack;
    private ImageView m_imageShare;
    /**
     * Origin tag from the intent; only the value "collect" changes behaviour, in UpdateCollection.
     */
    private String from;
    private FrameLayout m_frameContent;
    private NoScrollWebView m_agentWebView;
    private List<FeedBackCountNumVoList> feedBackCountNumVoLists = new ArrayList<>();
    private TextView m_textDianzan, m_textTucao, m_textJianyi;
    private QuoteTextView m_Title;
    private TextView m_ReleaseTime, m_ViewCount;
    private TextToSpeech mTextToSpeech;
    private ImageView m_imageCollect, m_imageRemind;

    /**
     * Current favourite state; set from the server in isCollect, AddCollect and DeleteCollect and
     * rendered by UpdateCollection.
     */
    private boolean m_bIsCollection = false;

    private MyApplication m_application;
    private BaseWithWhiteBarActivity m_context;
    /**
     * Stays null until FetchDetail succeeds, which is why Share returns early while it is null.
     */
    private SpecialColumnDto m_detail;

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_context = this;

        baseId = getIntent().getStringExtra("base_Id");
        // Overwrites the default title; if the extra is absent the title becomes null.
        titleStr = getIntent().getStringExtra("title");
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_textBack=(TextView)getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onBtnCancel();
            }
        });
        m_textTitle=(TextView)getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText(titleStr);
        m_imageShare=(ImageView)getViewById(R.id.m_right2image);
        m_imageShare.setImageResource(R.mipmap.icon_share_gray);
        m_imageShare.setVisibility(View.VISIBLE);
        m_imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share();
            }
        });

        m_Title = (QuoteTextView) findViewById(R.id.doc_title);
        m_ReleaseTime = (TextView) findViewById(R.id.release_time);
        m_ViewCount = (TextView) findViewById(R.id.view_count);
        m_frameContent = (FrameLayout) findViewById(R.id.frame_web);

        m_textDianzan = (TextView) findViewById(R.id.dianzan_num);
        m_textTucao = (TextView) findViewById(R.id.tucao_num);
        m_textJianyi = (TextView) findViewById(R.id.jianyi_num);

        CMTool.StatusBarLightMode(this);
        createFloatActionButtons();
        initTextToSpeech();
    }

    /**
     * The buttons are added with addContentView so they sit above the activity's own content and
     * stay visible while the article scrolls.
     */
    private void createFloatActionButtons(){
        // 添加浮动按钮，不受滑动控件遮挡
        LayoutInflater inflater = getWindow().getLayoutInflater();
        // Inflated without a parent because addContentView supplies the layout params below.
        View layout = inflater.inflate(R.layout.layout_float_action_buttons,null);

        m_imageCollect = (ImageView)layout.findViewById(R.id.btn_action_collect);
        m_imageRemind = (ImageView)layout.findViewById(R.id.btn_action_remind);

        // Only the favourite button is used on this screen, so the remind button is hidden.
        m_imageRemind.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the button group to the right edge, halfway down the screen.
        params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;

        addContentView(layout, params);

        m_imageCollect.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                handCollect();
            }
        });
    }
    @Override
    protected void loadData() {
        // The favourite check needs a bearer token, so it is skipped for logged-out users; the
        // detail and view-count requests run regardless.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            isCollect();
        }
        FetchDetail();
        getLookNum();
    }
    /**
     * Does nothing until the detail has loaded, because the share title and id come from m_detail.
     */
    private void Share() {
        if (m_detail == null) {
            return;
        }
        // The share link is a fixed web address with the loaded article's baseId appended as the
        // id parameter.
        String shareUrl="http://zccx.qingdao.gov.cn/weiSite/policySpecial/fastPoliceDetail.html?specialType=0&id="+m_detail.getBaseId();
        CMTool.showShare(m_detail.getTitle(),shareUrl,"",false,null,null,null,"","","");
    }
    /**
     * Reports one view of this item to the server with browse type "3"; the response carries no
     * data that this screen uses.
     */
    private void getLookNum(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoId", baseId);
            jsonObject.put("browseType", "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        UtilHttpRequest.getIPolicyResource().getLookNumYj(body).enqueue(new retrofit2.Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // Only a non-zero result code is surfaced, as a toast of the server message;
                    // network failures below are ignored silently.
                    if(response.body().getCode()!=0) {
                        // 请求失败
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
     * Asks the server whether the logged-in user has already saved this item and sets the icon to
     * match.
     */
    private void isCollect(){
        // The stored token is sent as a "Bearer " authorization header; the same pattern is used
        // by both favourite-toggle requests.
        UtilHttpRequest.getIPolicyResource().isCollect(baseId, "Bearer " + SetMgr.GetString("token", "")).enqueue(new retrofit2.Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    if(response.body().getCode()==0) {
                        // 请求成功
                        Object obj = response.body().getObj();
                        if (obj!=null) {
                            // A string payload is treated as a message for the user rather than a
                            // state value.
                            if (obj instanceof String) {
                                toast(obj.toString());
                            }else {
                                // A numeric JSON value typically arrives through Gson as a Double,
                                // so the text is parsed as a double: "1.0" gives 1.0 and marks the
                                // item saved, while "0.0" or any other value clears the flag.
                                double result = Double.parseDouble(response.body().getObj().toString());
                                m_bIsCollection = result == 1;
                                UpdateCollection();
                            }
                        }
                    }else{
                        // Code 401 means the session is no longer valid, so the app logs the user
                        // out instead of showing the message.
                        if(response.body().getCode()==401) {
                            m_application.Logout(m_context, false);
                        }
                        else {
                            // 请求失败
                            toast(response.body().getMsg());
                        }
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
     * Loads the article and, on result code 0 with a non-string payload, stores it in m_detail and
     * fills the views through updateUI.
     */
    private void FetchDetail(){
        UtilHttpRequest.getIPolicyResource().getSpecialColumnInfo( baseId).enqueue(new Callback<BaseObjectNew<Object>>() {

            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call,retrofit2.Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()) {
                    updateSuccessView();

                    if (response.body().getCode() == 0) {
                        // 请求成功
                        Object obj = response.body().getObj();
                        // A string payload is shown as a message and leaves m_detail untouched, so
                        // Share stays disabled.
                        if (obj instanceof String) {
                            toast(obj.toString());
                        }else {
                            // The payload comes back as a generic object, so it is serialised to
                            // JSON and parsed again to obtain a typed SpecialColumnDto.
                            Gson gson = new Gson();
                            String json = gson.toJson(obj);
                            m_detail = gson.fromJson(json, SpecialColumnDto.class);
                            updateUI();
                        }
                    } else {
                        if (response.body().getCode() == 401) {
                            m_application.Logout(m_context, false);
                        } else {
                            // 请求失败
                            toast(response.body().getMsg());
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call,Throwable t) {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Fills the header fields and builds the web view for the body; the body text captured here is
     * also what the title click reads aloud.
     */
    private void updateUI(){
        // The title is drawn together with an inline image tag, which gives the user a visible cue
        // that tapping it plays audio.
        m_Title.setQuoteTextView(m_detail.getTitle(), "<img src='voice_play'>", 0);
        m_ViewCount.setText(StringUtils.checkEmpty("" + m_detail.getViews()));
        m_ReleaseTime.setText(StringUtils.checkEmpty(m_detail.getBaseCreateTime()));

        String content= StringUtils.checkEmpty(m_detail.getContent());
        // The web view is built in code and added to the frame only once content exists, rather
        // than being declared in the layout.
        m_agentWebView = new NoScrollWebView(this);
        CMTool.loadWebContent(m_agentWebView,content);
        m_frameContent.addView(m_agentWebView);

        // 点击标题朗读或停止朗读正文
        m_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the title toggles: while the engine is idle it starts reading; while it
                // is speaking, the tap stops it.
                if (mTextToSpeech != null && !mTextToSpeech.isSpeaking()) {
                    // The body is HTML, so it is converted to plain text first so that tags are
                    // not spoken.
                    String speekcontent = String.valueOf(Html
                            .fromHtml(content));
                    Log.d("speekcontent1", content);
                    Log.d("speekcontent", speekcontent);
                    // Text longer than the engine's input limit is split into pieces of half that
                    // limit and queued with QUEUE_ADD so they play one after another; for example,
                    // a limit of 4000 gives pieces of at most 2000 characters.
                    if(speekcontent.length()>TextToSpeech.getMaxSpeechInputLength()){
                        List<String> strlist =CMTool.getSplitedString(speekcontent, TextToSpeech.getMaxSpeechInputLength()/2);
                        for (int i = 0; i < strlist.size(); i++) {
                            mTextToSpeech.speak(strlist.get(i), TextToSpeech.QUEUE_ADD, null);
                        }
                    }
                    else{
                        // Short text is spoken in one call, and QUEUE_FLUSH drops anything already
                        // queued.
                        mTextToSpeech.speak(speekcontent, TextToSpeech.QUEUE_FLUSH, null);
                    }

                } else {
                    mTextToSpeech.stop();
                }
            }
        });
    }
    /**
     * Stops speech when the screen is no longer visible so audio does not keep playing behind
     * another screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }
    /**
     * Releases the speech engine before the activity is torn down; nulling the field keeps later
     * callbacks from using a shut-down engine.
     */
    @Override
    protected void onDestroy() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        super.onDestroy();
    }
    /**
     * Called asynchronously once the engine created in initTextToSpeech is ready; the language can
     * only be set after a SUCCESS status.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Requests Chinese speech; a missing-data or not-supported result means the engine
            // cannot read this content, so the user is told.
            int result= mTextToSpeech.setLanguage(Locale.CHINA);
            //检查TTS语言数据的可用状态(如果结果为TTS_LANG_MISSING_DATA和TTS_LANG_NOT_SUPPORTED，语音播报功能不能实现)
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this,"数据丢失或不支持",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initTextToSpeech() {
        // Passing this activity as the listener routes engine readiness to onInit; pitch and rate
        // 1.0 are the normal values.
        mTextToSpeech = new TextToSpeech(this, this);
        mTextToSpeech.setPitch(1.0f);
        mTextToSpeech.setSpeechRate(1.0f);
    }

    /**
     * Logged-out users are sent to the login screen; logged-in users trigger the request matching
     * the current state, and the flag only flips when the server replies.
     */
    private void handCollect(){
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if(m_bIsCollection) {
                // 请求取消收藏
                DeleteCollect();
            }else{
                //请求收藏
                AddCollect();
            }

            // Redraws the icon from the unchanged flag right away; the request callback calls
            // UpdateCollection again after it changes the flag.
            UpdateCollection();
        }else{//去登陆页面
            // The "mark" extra set to "login" is passed to the login screen along with a slide-in
            // transition.
            Intent iintent = new Intent(SpecialColumnDetailActivity.this, LoginActivity.class);
            iintent.putExtra("mark", "login");
            startActivity(iintent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Syncs the floating icon with m_bIsCollection and, when opened from the favourites list,
     * notifies it to reload.
     */
    private void UpdateCollection(){

        if(m_bIsCollection){
            m_imageCollect.setImageResource(R.mipmap.icon_collect_on);
        }
        else{
            m_imageCollect.setImageResource(R.mipmap.icon_collect);
        }

        // 更新收藏列表
        if("collect".equals(from)){
            // Posts the plain string "tszlrefresh" on the default EventBus; subscribers listening
            // for that string refresh the favourites list.
            EventBus.getDefault().post("tszlrefresh");
        }
    }

    /**
     * Saves the item as a favourite; on code 0 with a non-null payload it sets the flag and
     * redraws the icon.
     */
    private void AddCollect(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoId", baseId);
            // Policy type 3 is sent as a number here, while getLookNum sends its browse type "3"
            // as a string.
            jsonObject.put("policyType", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        UtilHttpRequest.getIPolicyResource().addCollect(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new retrofit2.Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    // A success code with a null payload changes nothing: neither the flag nor the
                    // icon is updated.
                    if (response.body().getCode()==0) {
                        // 请求成功
                        if (response.body().getObj()!=null) {
                            CMTool.toast("收藏成功");
                            m_bIsCollection = true;
                            UpdateCollection();
                        }
                    } else {
                        if (response.body().getCode() == 401) {
                            m_application.Logout(m_context, false);
                        } else {
                            // 请求失败
                            toast(response.body().getMsg());
                        }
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
     * Posts the same infoId and policyType body as AddCollect, and on code 0 with a non-null
     * payload clears the flag and redraws the icon.
     */
    private void DeleteCollect(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoId", baseId);
            jsonObject.put("policyType", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        UtilHttpRequest.getIPolicyResource().addCollect(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new retrofit2.Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    if(response.body().getCode()==0) {
                        // 请求成功
                        if (response.body().getObj()!=null) {
                            CMTool.toast("取消收藏");
                            m_bIsCollection = false;
                            UpdateCollection();
                        }
                    } else {
                        if (response.body().getCode() == 401) {
                            m_application.Logout(m_context, false);
                        } else {
                            // 请求失败
                            toast(response.body().getMsg());
                        }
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
     * Supplies the layout resource for this screen; the views bound in initViews must exist in it.
     */
    @Override
    public int getMainLayout() {
        return R.layout.activity_specila_column_detail;
    }
}
