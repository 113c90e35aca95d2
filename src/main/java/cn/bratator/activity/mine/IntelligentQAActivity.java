/*
 * Runs a question-and-answer chat screen in which typed questions, or questions delivered as
 * QaEvent events, are added to a RecyclerView adapter as sender messages and answered by a target
 * message built either from a searchName HTTP result or from text carried by the event. Every
 * message added to the adapter goes through saveHistoryData, which merges the adapter's messages
 * into a JSON list stored under the "qachatlist" preference key. The session id returned by a
 * search is stored under "AliSessionId" and passed with the next search. A speech synthesizer from
 * NlsClient streams audio into the AudioPlayer; it is cancelled before a new typed send, before
 * opening the history screen and on destroy.
 */
package cn.bratator.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.homePage.PolicyDocDetailActivity;
import cn.bratator.activity.homePage.PolicyZoneDetailActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.IntelligentQAAdapter;
import cn.bratator.common.base.BaseActivity;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.IntellgentModel;
import cn.bratator.model.QaEvent;
import cn.bratator.model.bean.Message;
import cn.bratator.model.bean.MsgSendStatus;
import cn.bratator.model.bean.MsgType;
import cn.bratator.model.bean.TextMsgBody;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.IntelligentUiHelper;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.AudioPlayer;
import cn.bratator.view.StateButton;
import cn.bratator.view.WaveView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntelligentQAActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These two ids mark who a message belongs to: they fill the sender and target ids of each
     * Message and the source of each TextMsgBody, and sendTextMsg compares a body's source with
     * mSenderId to find the user's own last question.
     */
    public static final String mSenderId = "right";//发送人id
    public static final String mTargetId = "left";//接收人id
    private final static String TAG = "ChatActivityWave";
    private AudioPlayer audioPlayer;
    private NlsClient client;
    private SpeechSynthesizer speechSynthesizer;
    @BindView(R.id.rv_chat_list)
    RecyclerView mRvChat;
    @BindView(R.id.swipe_chat)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.ivAudio)
    ImageView mIvAudio;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.btn_send)
    StateButton mBtnSend;
    @BindView(R.id.layoutAudio)
    LinearLayout mLayoutAudio;
    @BindView(R.id.llContent)
    LinearLayout mLlContent;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.ll_cancel)
    RelativeLayout llcancel;
    @BindView(R.id.recordLayout)
    RelativeLayout recordLayout;
    @BindView(R.id.sendLayout)
    LinearLayout sendLayout;
    private ImageView ivAudio;
    private IntelligentQAAdapter mAdapter;
    private TextView mTvBack;
    private TextView mTvRight;
    private SpeechTranscriberWithRecorder speechTranscriber;
    /**
     * Items of the latest search result; replaced on each successful search and read by the
     * item-child click handler to turn tapped text into a detail screen.
     */
    private List<IntellgentModel> list = new ArrayList<>();
    private MyApplication m_application;
    private int flag = 0;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSuccessView();
        RequestPermission();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        mTvBack = (TextView) findViewById(R.id.tv_back);
        initContent();
        audioPlayer = new AudioPlayer();
        client = new NlsClient();
        // Must run after initContent, because it adds the greeting to mAdapter, which initContent
        // creates.
        sendKeFuMessage();
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void action_Right1Image(View v) {
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
            audioPlayer.stopPlay();
        }
        jumpActivity(new Intent(this, QAHistoryActivity.class));
    }

    /**
     * Adds the fixed greeting as a received message with sent time 0 and bKefu set. Because bKefu
     * is set, saveHistoryData strips it from the stored history, so the greeting is shown on each
     * visit but never saved.
     */
    private void sendKeFuMessage() {
        TextMsgBody body = new TextMsgBody();
        body.setMessage("您好，我是机器人小微，欢迎来到青岛政策通！您有任何问题都可以在这里咨询小微，我会详细为您解答。");
        body.setbKefu(true);
        body.setSource(mTargetId);
        Message message = getBaseReceiveMessage(MsgType.TEXT);
        message.setSentTime(0);
        message.setBody(body);
        mAdapter.addData(message);
        saveHistoryData(message);
    }

    /**
     * 初始化聊天内容
     */
    protected void initContent() {
        // Binding must come first, since every @BindView field used below is null until
        // ButterKnife.bind runs.
        ButterKnife.bind(this);

        mAdapter = new IntelligentQAAdapter(IntelligentQAActivity.this, new ArrayList<Message>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(layoutManager);
        mRvChat.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
        //初始化聊天的管理类
        initChatUi();
        //关联的政策
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on TextViews are handled. The first model in list whose title occurs
                // in the tapped text is chosen, and the loop stops there even when its parent type
                // is not 1, 2 or 3, in which case nothing opens.
                if (view instanceof TextView) {
                    Intent intent = new Intent();
                    String strVieText = ((TextView) view).getText().toString().trim();
                    for (IntellgentModel intellgentModel : list) {
                        if (strVieText.contains(intellgentModel.getTitle())) {
                            // Parent type "1" opens the policy document screen, "2" the policy
                            // calendar screen and "3" the policy zone screen, each receiving the
                            // model's base id and a fixed title.
                            if ("1".equals(intellgentModel.getParentType())) {
                                intent.setClass(IntelligentQAActivity.this, PolicyDocDetailActivity.class);
                                intent.putExtra("base_Id", intellgentModel.getBaseId());
                                intent.putExtra("title", "政策文件详情");
                                jumpActivity(intent);
                            } else if ("2".equals(intellgentModel.getParentType())) {
                                intent.setClass(IntelligentQAActivity.this, PolicyCalendarDetailActivity.class);
                                intent.putExtra("base_Id", intellgentModel.getBaseId());
                                intent.putExtra("title", "政策日历详情");
                                jumpActivity(intent);
                            } else if ("3".equals(intellgentModel.getParentType())) {
                                intent.setClass(IntelligentQAActivity.this, PolicyZoneDetailActivity.class);
                                intent.putExtra("base_Id", intellgentModel.getBaseId());
                                intent.putExtra("title", "政策专区详情");
                                jumpActivity(intent);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /*
     * 请求权限
     */
    private void RequestPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add("android.permission.RECORD_AUDIO");
    }

    @Override
    protected void onDestroy() {
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
            audioPlayer.stopPlay();
        }
        audioPlayer.stop();
        client.release();
        super.onDestroy();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_intelligent_qa1;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(false);
    }

    private void initChatUi() {
        final IntelligentUiHelper mUiHelper = IntelligentUiHelper.with(this);
        mUiHelper.bindContentLayout(mLlContent)
                .bindttToSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .layoutAudioBtnWave(mLayoutAudio)
                .bindAudioIv(mIvAudio);

        mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom than before means the list was squeezed, as when the soft
                // keyboard opens; the scroll to the last item is posted so it runs after the new
                // layout is in place.
                if (bottom < oldBottom) {
                    mRvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() > 0) {
                                mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });
        // Touching the list hides the keyboard and clears the input focus; returning false lets
        // the RecyclerView still handle the touch for scrolling.
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                return false;
            }
        });
        //取消语音转文字
        llcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecording();
                recordLayout.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick({R.id.btn_send})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_send) {
            // Empty input is rejected with a toast before any speech is stopped or any message is
            // created.
            if (StringUtils.isEmpty(StringUtils.getEditText(mEtContent))) {
                toast("不能发送空白消息！");
                return;
            }
            if (speechSynthesizer != null) {
                speechSynthesizer.cancel();
                audioPlayer.stopPlay();
            }
            // The text field is cleared only after this call, because sendQuestion reads the
            // question from mEtContent when it builds the search request.
            sendTextMsg(mEtContent.getText().toString(), true, "isInput", "", true);
            mEtContent.setText("");
        }
    }

    /**
     * With bInput true, the content is added as a new sender message and sendQuestion produces the
     * reply. With bInput false, a trailing sender message is first removed from both the adapter
     * and the stored history, the content is added in its place, and no reply is requested. Either
     * way the list scrolls to the end and updateMsg later marks the new message as SENT.
     */
    private void sendTextMsg(String content, boolean bInput, String strType, String strParentType, boolean bSearch) {
        Message message = getBaseSendMessage(MsgType.TEXT);
        if (bInput) {
            TextMsgBody body = new TextMsgBody();
            body.setMessage(content);
            body.setSource(mSenderId);
            message.setBody(body);
            mAdapter.addData(message);
            saveHistoryData(message);
            sendQuestion(strType, strParentType, bSearch);
        } else {
            List<Message> listLast = mAdapter.getData();
            // Only a last message whose source is mSenderId is dropped, so a last reply or
            // greeting stays in the list.
            if (listLast.size() > 0) {
                Message msg = listLast.get(listLast.size() - 1);
                TextMsgBody textMsgBody = (TextMsgBody) msg.getBody();
                if (textMsgBody.getSource() != null && textMsgBody.getSource().equals(mSenderId)) {
                    listLast.remove(msg);
                    mAdapter.replaceData(listLast);
                }
            }
            Gson gson = new Gson();
            String strMessage = SetMgr.GetString("qachatlist", "");
            // The same stored string is parsed twice: Gson builds the Message list, and fastjson
            // gives the raw "body" object at the same index, which is then read as a TextMsgBody
            // and put back so the cast below works.
            JSONArray jsonarray = JSONArray.parseArray(strMessage);
            Type listType = new TypeToken<List<Message>>() {
            }.getType();
            List<Message> strlist = gson.fromJson(strMessage, listType);
            if (strlist != null && strlist.size() > 0) {
                for (int i = 0; i < strlist.size(); i++) {
                    JSONObject json = (JSONObject) jsonarray.get(i);
                    String strJson = json.getString("body");
                    TextMsgBody pureObject = gson.fromJson(strJson, TextMsgBody.class);
                    strlist.get(i).setBody(pureObject);
                }
                Message msg = strlist.get(strlist.size() - 1);
                TextMsgBody textMsgBody = (TextMsgBody) msg.getBody();
                if (textMsgBody.getSource() != null && textMsgBody.getSource().equals(mSenderId)) {
                    strlist.remove(msg);
                    // The key is written empty and then again with the shortened list; only the
                    // second write is what remains stored.
                    SetMgr.PutString("qachatlist", "");
                    SetMgr.PutString("qachatlist", gson.toJson(strlist));
                }
            }
            TextMsgBody body = new TextMsgBody();
            body.setSource(mSenderId);
            body.setMessage(content);
            message.setBody(body);
            mAdapter.addData(message);
            saveHistoryData(message);
        }
        // scrollToPosition gets the index of the item just added; the list is never empty here,
        // since a message was added above.
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        updateMsg(message);
    }

    /**
     * With bSearch true, the reply comes from the searchName request; with bSearch false, the
     * parentType argument is used as the reply text and shown after 800 ms. The questType argument
     * does not change the result.
     */
    private void sendQuestion(String questType, String parentType, boolean bSearch) {
        final Message message = getBaseReceiveMessage(MsgType.TEXT);
        final TextMsgBody textMsgBody = new TextMsgBody();
        if ("isRecomment".equals(questType)) {
        }
        if (bSearch) {
            // The question is read from mEtContent at the moment the request is built, together
            // with the session id saved from the previous search, or an empty string if there is
            // none.
            UtilHttpRequest.getIResource().searchName(StringUtils.getEditText(mEtContent), SetMgr.GetString("AliSessionId", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 0) {
                            Object obj = response.body().getObj();
                            if (obj != null) {
                                // A String payload is only shown as a toast, and no reply message
                                // is added in that case; a null payload adds nothing at all.
                                if (obj instanceof String) {
                                    toast(obj.toString());
                                } else {
                                    String json = JsonUtils.toJson(response.body().getObj());
                                    Type listType = new TypeToken<List<IntellgentModel>>() {
                                    }.getType();
                                    list = JsonUtils.fromJson(json, listType);
                                    if (list != null && list.size() > 0) {
                                        // The session id is taken from the first item only and
                                        // reused by the next search.
                                        SetMgr.PutString("AliSessionId", list.get(0).getSessionId());
                                        // Every item overwrites the reply text, so the last item
                                        // decides it: for parent types "5" then "1" the reply is
                                        // the recommendation text. In the "5" case the text is that
                                        // item's content. qalist is set as soon as any item
                                        // is not "5".
                                        for (int i = 0; i < list.size(); i++) {
                                            if ("5".equals(list.get(i).getParentType())) {
                                                textMsgBody.setMessage(list.get(i).getContent());
                                                textMsgBody.setSource(mTargetId);
                                                message.setBody(textMsgBody);
                                            } else {
                                                textMsgBody.setMessage("为您推荐以下信息：");
                                                textMsgBody.setSource(mTargetId);
                                                message.setBody(textMsgBody);
                                                textMsgBody.setQalist(list);
                                            }
                                        }
                                    } else {
                                        textMsgBody.setMessage("对不起，没有找到答案，我将会收录您的问题，建议您输入关键词提问。");
                                        textMsgBody.setSource(mTargetId);
                                        message.setBody(textMsgBody);
                                    }
                                    // The reply is added whatever branch filled it; for example,
                                    // an empty list gives the fixed "no answer found" text.
                                    mAdapter.addData(message);
                                    saveHistoryData(message);
                                    mSwipeRefresh.setRefreshing(false);
                                    mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                                }
                            }
                        } else {
                            // A non-zero code shows the server's message and adds no reply; an
                            // unsuccessful HTTP status does nothing.
                            CMTool.toast(response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                    updateSuccessView();
                    toast("网络请求异常，请稍后重试！");
                }
            });
        } else {
            // Reply text for event-driven questions, here passed in as parentType by
            // onEventMainThread.
            textMsgBody.setMessage(parentType);
            textMsgBody.setSource(mTargetId);
            message.setBody(textMsgBody);
            // The 800 ms delay lets the question appear before its reply. The Handler is created
            // on the calling thread, so this assumes that thread has a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addData(message);
                    saveHistoryData(message);
                    mSwipeRefresh.setRefreshing(false);
                    mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            }, 800);
        }
    }

    /**
     * 创建一个发送的消息item，后面所有的属性，再此基础上添加
     */
    private Message getBaseSendMessage(MsgType msgType) {
        Message message = new Message();
        message.setUuid(UUID.randomUUID() + "");
        message.setSenderId(mSenderId);
        message.setTargetId(mTargetId);
        message.setSentTime(System.currentTimeMillis());
        // Each message starts as SENDING; for sent messages updateMsg changes this to SENT after
        // two seconds.
        message.setSentStatus(MsgSendStatus.SENDING);
        message.setMsgType(msgType);
        return message;
    }

    /**
     * 创建一个收到消息的item
     */
    private Message getBaseReceiveMessage(MsgType msgType) {
        Message message = new Message();
        message.setUuid(UUID.randomUUID() + "");
        message.setSenderId(mTargetId);
        message.setTargetId(mSenderId);
        message.setSentTime(System.currentTimeMillis());
        // Replies also start as SENDING and are not passed to updateMsg, so only the saved copy in
        // saveHistoryData records them as SENT.
        message.setSentStatus(MsgSendStatus.SENDING);
        message.setMsgType(msgType);
        return message;
    }

    /**
     * After two seconds, marks the message SENT and refreshes its row. The row is found by UUID
     * with the last match winning; if the message is no longer in the adapter, index stays 0 and
     * the first row is refreshed instead.
     */
    private void updateMsg(final Message sentMessage) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sentMessage.setSentStatus(MsgSendStatus.SENT);
                int index = 0;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    Message message = mAdapter.getData().get(i);
                    if (sentMessage.getUuid().equals(message.getUuid())) {
                        index = i;
                    }
                }
                mAdapter.notifyItemChanged(index);
            }
        }, 2000);
    }

    /**
     * Saves nothing until the adapter holds at least two messages. A copy of the adapter list
     * without bKefu messages is merged into the stored list by UUID, so messages already saved are
     * kept and only new ones are appended. Any exception, such as a parse failure, is logged and
     * leaves the stored value unchanged.
     */
    private void saveHistoryData(Message message) {
        try {
            Gson gson = new Gson();
            List<Message> listLast = mAdapter.getData();
            if (listLast.size() >= 2) {
                // The copy lets bKefu entries be removed without changing the adapter's own list.
                List<Message> temp = new ArrayList<>();
                temp.addAll(listLast);
                for (Iterator iterator = temp.iterator(); iterator.hasNext(); ) {
                    Message item = (Message) iterator.next();
                    TextMsgBody msg = (TextMsgBody) item.getBody();
                    if (msg.isbKefu()) {
                        iterator.remove();
                    }
                }
                String strMessage = SetMgr.GetString("qachatlist", "");
                // As in sendTextMsg, fastjson gives the raw body at each index so it can be
                // re-read as a TextMsgBody for the Gson-built entry at the same position.
                JSONArray jsonarray = JSONArray.parseArray(strMessage);
                Type listType = new TypeToken<List<Message>>() {
                }.getType();
                List<Message> strlist = gson.fromJson(strMessage, listType);
                if (strlist != null) {
                    for (int i = 0; i < strlist.size(); i++) {
                        JSONObject json = (JSONObject) jsonarray.get(i);
                        String strJson = json.getString("body");
                        TextMsgBody pureObject = gson.fromJson(strJson, TextMsgBody.class);
                        strlist.get(i).setBody(pureObject);
                    }
                    // Items taken from temp are the adapter's own Message objects, which is why
                    // their status must be restored after the write below.
                    for (Message item : temp) {
                        if (!CheckIsExist(strlist, item)) {
                            strlist.add(item);
                        }
                    }
                } else {
                    // With nothing stored yet, the filtered adapter list becomes the whole
                    // history.
                    strlist = new ArrayList<>();
                    strlist.addAll(temp);
                }
                // Every stored entry is saved as SENT, including replies that are still SENDING in
                // the adapter. The adapter's own messages get their status back after the write.
                List<MsgSendStatus> statuses = new ArrayList<>();
                for (Message item : strlist) {
                    statuses.add(item.getSentStatus());
                    item.setSentStatus(MsgSendStatus.SENT);
                }
                SetMgr.PutString("qachatlist", gson.toJson(strlist));
                for (int i = 0; i < strlist.size(); i++) {
                    strlist.get(i).setSentStatus(statuses.get(i));
                }
            }
        } catch (Exception e) {
            Log.e("IntelligentQAActivity-", e.toString());
        }
    }


    /**
     * Returns true as soon as any stored message has the same UUID; an empty list gives false.
     */
    private boolean CheckIsExist(List<Message> strlist, Message message) {
        boolean bIsExist = false;
        for (Message item : strlist) {
            if (item.getUuid().equals(message.getUuid())) {
                bIsExist = true;
                break;
            }
        }
        return bIsExist;
    }

    /**
     * Any running synthesis is cancelled and playback stopped before a new request is created, so
     * only one synthesizer feeds the player at a time. The callback gets the new synthesizer right
     * after creation so it can stop it when synthesis completes or fails.
     */
    public void startSynthesizer(String content) {
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
            audioPlayer.stopPlay();
        }
        MySpeechSynthesizerCallback callback = new MySpeechSynthesizerCallback();
        speechSynthesizer = client.createSynthesizerRequest(callback);
        callback.setSynthesizer(speechSynthesizer);
        // 配置请求参数
        speechSynthesizer.setToken("1111");
        speechSynthesizer.setAppkey("YOUR_APPKEY");//填入自己的Appkey
        speechSynthesizer.setVoice("amei");
        speechSynthesizer.setSpeechRate(-80);
        speechSynthesizer.setText(content);
        speechSynthesizer.setSampleRate("16000");
        speechSynthesizer.setFormat("pcm");
        // A negative start result means the request did not start; the user is told by a toast and
        // the synthesizer is stopped.
        if (speechSynthesizer.start() < 0) {
            Toast.makeText(this, "启动语音合成失败！", Toast.LENGTH_LONG).show();
            speechSynthesizer.stop();
        }

    }

    private void stopRecording() {
        if (speechTranscriber != null) {
            speechTranscriber.stop();
        }
    }

    /**
     * Returns "识别错误" for a null or empty message or one without a "payload" key. Otherwise it
     * returns the payload's "result" string; since the builder starts empty, the "time" check does
     * not change the value returned.
     */
    private String OperateMessage(String msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null && !msg.equals("")) {
            JSONObject jsonObject = JSONObject.parseObject(msg);
            if (!jsonObject.containsKey("payload")) {
                return "识别错误";
            }
            JSONObject payload = jsonObject.getJSONObject("payload");
            String result = payload.getString("result");
            int time = payload.getIntValue("time");
            if (time != -1) {
                sb.append(result);
                result = sb.toString();
                sb.append("\n");

            } else {
                result = sb.toString() + result;
            }
            System.out.println(result);
            return result;
        }
        return "识别错误";
    }

    @Subscribe
    public void onEventMainThread(QaEvent event) {
        if ("发送文本".equals(event.getAction())) {
            sendTextMsg(event.getSendMsg(), true, "isInput", event.getReceiveMsg(), false);
        }
    }

    /**
     * Receives synthesizer events. Audio bytes go straight into the AudioPlayer, and the
     * synthesizer is stopped when synthesis completes or the task fails.
     */
    private class MySpeechSynthesizerCallback implements SpeechSynthesizerCallback {

        /**
         * Held weakly so the callback itself does not keep the synthesizer alive; it is set by
         * startSynthesizer right after the request is created.
         */
        private WeakReference<SpeechSynthesizer> synthesizerWeakReference;

        public void setSynthesizer(SpeechSynthesizer synthesizer) {
            this.synthesizerWeakReference = new WeakReference<>(synthesizer);
        }

        @Override
        public void onBinaryReceived(byte[] data, int timeInfo) {
            audioPlayer.setAudioData(data);
        }

        @Override
        public void onSynthesisStarted(String sessionId, int i) {
        }

        @Override
        public void onSynthesisCompleted(String sessionId, int i) {
            // get() is dereferenced without a check, so the synthesizer must still be reachable
            // when this event arrives.
            synthesizerWeakReference.get().stop();
        }

        @Override
        public void onTaskFailed(String sessionId, int i) {
            synthesizerWeakReference.get().stop();
        }

        @Override
        public void onChannelClosed(String s, int i) {
        }

        @Override
        public void onMetaInfo(String s, int i) {
        }
    }
}
