/*
 * Renders a chat transcript of Message objects through BaseQuickAdapter, choosing one of ten
 * layouts by message type and by whether the sender id is "right" (sent) or anything else
 * (received). Every bind runs convert, which fills content, then send-status indicators, then
 * click registration on the same holder. Only text messages get content: their text, an optional
 * timestamp, and either a tappable recommendation list built from the body's qa list or up to five
 * guess questions split from a semicolon-separated string. Recommendation taps open one of three
 * detail activities or post a QaEvent on the default EventBus, while guess-question and audio taps
 * are reported through the adapter's child-click listener.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.activity.homePage.PolicyDocDetailActivity;
import cn.bratator.activity.homePage.PolicyZoneDetailActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.model.IntellgentModel;
import cn.bratator.model.QaEvent;
import cn.bratator.model.bean.AudioMsgBody;
import cn.bratator.model.bean.FileMsgBody;
import cn.bratator.model.bean.ImageMsgBody;
import cn.bratator.model.bean.Message;
import cn.bratator.model.bean.MsgBody;
import cn.bratator.model.bean.MsgSendStatus;
import cn.bratator.model.bean.MsgType;
import cn.bratator.model.bean.TextMsgBody;
import cn.bratator.model.bean.VideoMsgBody;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntelligentQAAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    /**
     * View-type codes returned by the delegate. Each one is paired with the layout of the same
     * name below by the constructor's registerItemType chain.
     */
    private static final int TYPE_SEND_TEXT = 1;//发送文本
    private static final int TYPE_RECEIVE_TEXT = 2;//接收文本
    private static final int TYPE_SEND_IMAGE = 3;//发送图片
    private static final int TYPE_RECEIVE_IMAGE = 4;//接收图片
    private static final int TYPE_SEND_VIDEO = 5;//发送影片
    private static final int TYPE_RECEIVE_VIDEO = 6;//接收影片
    private static final int TYPE_SEND_FILE = 7;//发送文件
    private static final int TYPE_RECEIVE_FILE = 8;//接收文件
    private static final int TYPE_SEND_AUDIO = 9;//发送音频
    private static final int TYPE_RECEIVE_AUDIO = 10;//接收音频

    /**
     * Layout ids registered against the codes above. Sent layouts are expected to contain
     * chat_item_progress and chat_item_fail, which setStatus toggles.
     */
    private static final int SEND_TEXT = R.layout.item_text_send;//发送文本
    private static final int RECEIVE_TEXT = R.layout.item_text_receive1;//接收文本
    private static final int SEND_IMAGE = R.layout.item_image_send;//发送图片
    private static final int RECEIVE_IMAGE = R.layout.item_image_receive;//接收图片
    private static final int SEND_VIDEO = R.layout.item_video_send;//发送影片
    private static final int RECEIVE_VIDEO = R.layout.item_video_receive;//接收影片
    private static final int SEND_FILE = R.layout.item_file_send;//发送文件
    private static final int RECEIVE_FILE = R.layout.item_file_receive;//接收文件
    private static final int SEND_AUDIO = R.layout.item_audio_send;//发送音频
    private static final int RECEIVE_AUDIO = R.layout.item_audio_receive;//接收音频

    /**
     * The delegate must be installed before the registrations, since registerItemType is called on
     * the object that getMultiTypeDelegate returns. The context argument is not stored, and later
     * code uses the base class's mContext.
     */
    public IntelligentQAAdapter(Context context, List<Message> data) {
        super(data);


        setMultiTypeDelegate(new MultiTypeDelegate<Message>() {
            @Override
            protected int getItemType(Message message) {
                // The literal sender id "right" marks a message as sent from this side, and any
                // other value counts as received. getSenderId is dereferenced directly, so it must
                // not be null.
                boolean isSend = message.getSenderId().equals("right");
                if (MsgType.TEXT == message.getMsgType()) {
                    return isSend ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
                } else if (MsgType.IMAGE == message.getMsgType()) {
                    return isSend ? TYPE_SEND_IMAGE : TYPE_RECEIVE_IMAGE;
                } else if (MsgType.VIDEO == message.getMsgType()) {
                    return isSend ? TYPE_SEND_VIDEO : TYPE_RECEIVE_VIDEO;
                } else if (MsgType.FILE == message.getMsgType()) {
                    return isSend ? TYPE_SEND_FILE : TYPE_RECEIVE_FILE;
                } else if (MsgType.AUDIO == message.getMsgType()) {
                    return isSend ? TYPE_SEND_AUDIO : TYPE_RECEIVE_AUDIO;
                }
                // A message type that matches none of the five branches yields 0.
                return 0;
            }
        });
        getMultiTypeDelegate().registerItemType(TYPE_SEND_TEXT, SEND_TEXT).
                registerItemType(TYPE_RECEIVE_TEXT, RECEIVE_TEXT).
                registerItemType(TYPE_SEND_IMAGE, SEND_IMAGE).
                registerItemType(TYPE_RECEIVE_IMAGE, RECEIVE_IMAGE).
                registerItemType(TYPE_SEND_VIDEO, SEND_VIDEO).
                registerItemType(TYPE_RECEIVE_VIDEO, RECEIVE_VIDEO).
                registerItemType(TYPE_SEND_FILE, SEND_FILE).
                registerItemType(TYPE_RECEIVE_FILE, RECEIVE_FILE).
                registerItemType(TYPE_SEND_AUDIO, SEND_AUDIO).
                registerItemType(TYPE_RECEIVE_AUDIO, RECEIVE_AUDIO);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Message message) {
        // The three steps share one holder: content first, then the progress and fail indicators,
        // then child-click ids for the same row.
        setContent(holder, message);
        setStatus(holder, message);
        setOnClick(holder, message);
    }

    /**
     * Changes indicators only for sent messages. For text, audio, video and file bodies, the
     * progress view shows only while SENDING and the fail view only on FAILED. Image bodies keep
     * progress hidden even while sending. Received messages, and any status other than the three
     * checked, leave visibility as it was.
     */
    private void setStatus(BaseViewHolder holder, Message message) {
        MsgBody messageBody = message.getBody();
        if (messageBody instanceof TextMsgBody || messageBody instanceof AudioMsgBody ||
                messageBody instanceof VideoMsgBody || messageBody instanceof FileMsgBody) {
            MsgSendStatus status = message.getSentStatus();
            if (message.getSenderId().equals("right")) {

                if (status == MsgSendStatus.SENDING) {
                    holder.setVisible(R.id.chat_item_progress, true).setVisible(R.id.chat_item_fail, false);
                } else if (status == MsgSendStatus.FAILED) {
                    holder.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true);
                } else if (status == MsgSendStatus.SENT) {
                    holder.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
                }
            }
        } else if (messageBody instanceof ImageMsgBody) {
            if (message.getSenderId().equals("right")) {
                MsgSendStatus status = message.getSentStatus();
                if (status == MsgSendStatus.SENDING) {
                    // Unlike other bodies, an image still sending shows neither indicator.
                    holder.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
                } else if (status == MsgSendStatus.FAILED) {
                    holder.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true);
                } else if (status == MsgSendStatus.SENT) {
                    holder.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
                }
            }
        }
    }

    private void setContent(BaseViewHolder holder, Message message) {
        // Only the TEXT branch fills anything. It casts the body to TextMsgBody, so a TEXT message
        // must carry that body class.
        if (message.getMsgType().equals(MsgType.TEXT)) {//文本消息
            TextMsgBody body = (TextMsgBody) message.getBody();
            holder.setText(R.id.chat_item_content_text, body.getMessage());
            // The time view may be absent from the inflated layout, hence the null check.
            // formattime returns "" for a zero time, which hides the view. For example, sentTime 0
            // gives GONE, while a real timestamp gives a visible formatted date.
            if (holder.getView(R.id.item_tv_time) != null) {
                if (!formattime(message.getSentTime()).equals("")) {
                    holder.getView(R.id.item_tv_time).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_tv_time, formattime(message.getSentTime()));
                } else {
                    holder.getView(R.id.item_tv_time).setVisibility(View.GONE);
                }
            }
            // Must run for every text bind, because it also hides both panels when neither is
            // needed and so resets reused rows.
            setRecommendMessage(holder, body);

        } else if (message.getMsgType().equals(MsgType.IMAGE)) {//图片消息

        } else if (message.getMsgType().equals(MsgType.VIDEO)) {//视频消息

        } else if (message.getMsgType().equals(MsgType.FILE)) {

        } else if (message.getMsgType().equals(MsgType.AUDIO)) {
        }
    }


    /**
     * 若为推荐列表消息则展示相关提问及推荐列表
     */
    private void setRecommendMessage(BaseViewHolder holder, TextMsgBody body) {
        // Filled only in the guess branch, where it holds the split question strings.
        String[] strRecommend;
        // A non-empty qa list takes precedence over the guess string, so a body carrying both
        // shows only the recommendation list.
        if (body.getQalist() != null && body.getQalist().size() > 0) {
            int i = 0;
            LinearLayout container = (LinearLayout) holder.getView(R.id.layout_recommend);
            // Clears rows added by an earlier bind of this reused holder before appending the new
            // ones.
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            holder.getView(R.id.layout_guess).setVisibility(View.GONE);
            final List<IntellgentModel> objects = body.getQalist();
            for (i = 0; i < objects.size(); i++) {
                String str = "";
                // Inflating with a null parent means the row root's layout_ attributes are not
                // applied when the row is added to the container.
                View recommendView = LayoutInflater.from(mContext).inflate(R.layout.view_qa_list, null);
                TextView recommendTv = recommendView.findViewById(R.id.text_name);
                // The parent type picks a bracketed category suffix for "1", "2" and "3", the bare
                // title for "4", and an empty label for anything else.
                if ("1".equals(objects.get(i).getParentType())) {//政策文件
                    str = objects.get(i).getTitle() + "[政策文件]";
                } else if ("2".equals(objects.get(i).getParentType())) {//政策日历
                    str = objects.get(i).getTitle() + "[政策日历]";
                } else if ("3".equals(objects.get(i).getParentType())) {//政策专区
                    str = objects.get(i).getTitle() + "[政策专区]";
                } else if ("4".equals(objects.get(i).getParentType())) {//知识库
                    str = objects.get(i).getTitle();
                } else {
                    str = "";
                }

                // The listener needs an effectively final copy of the loop index, so each row
                // keeps its own position in objects.
                final int finalI = i;
                // Numbering is 1-based, so the third entry is labelled "3." followed by its text.
                recommendTv.setText((i + 1) + "." + str);
                recommendView.setTag(objects);
                recommendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        IntellgentModel model = (IntellgentModel) objects.get(finalI);
                        // Types "1", "2" and "3" each open a different detail activity with the
                        // item's base id under "base_Id" and a fixed "title" extra. Type "4"
                        // instead posts a QaEvent carrying the title as the sent text and the
                        // content as the reply, for an EventBus subscriber to handle. Any other
                        // type does nothing on tap.
                        if ("1".equals(model.getParentType())) {
                            intent.setClass(mContext, PolicyDocDetailActivity.class);
                            intent.putExtra("base_Id", model.getBaseId());
                            intent.putExtra("title", "政策文件详情");
                            mContext.startActivity(intent);
                        } else if ("2".equals(model.getParentType())) {
                            intent.setClass(mContext, PolicyCalendarDetailActivity.class);
                            intent.putExtra("base_Id", model.getBaseId());
                            intent.putExtra("title", "政策日历详情");
                            mContext.startActivity(intent);
                        } else if ("3".equals(model.getParentType())) {
                            intent.setClass(mContext, PolicyZoneDetailActivity.class);
                            intent.putExtra("base_Id", model.getBaseId());
                            intent.putExtra("title", "政策专区详情");
                            mContext.startActivity(intent);
                        } else if ("4".equals(model.getParentType())) {//知识库
                            QaEvent event = new QaEvent();
                            event.setAction("发送文本");
                            event.setSendMsg(model.getTitle());
                            event.setReceiveMsg(model.getContent());
                            EventBus.getDefault().post(event);
                        }
                    }
                });
                container.addView(recommendView);

            }
        } else if (body.getStrGuessMessage() != null && !body.getStrGuessMessage().equals("")) {
            holder.getView(R.id.layout_guess).setVisibility(View.VISIBLE);
            holder.getView(R.id.layout_recommend).setVisibility(View.GONE);
            strRecommend = body.getStrGuessMessage().split(";");
            // The loop and its branches amount to one setGuessQuestion call per fixed slot id, for
            // indexes 0 through 4. Questions past the fifth are ignored.
            for (int i = 0; i < 5; i++) {//目前假定5个推荐问句
                if (i == 0) {
                    setGuessQuestion(holder, R.id.text_guess_question1, strRecommend, 0);
                } else if (i == 1) {
                    setGuessQuestion(holder, R.id.text_guess_question2, strRecommend, 1);
                } else if (i == 2) {
                    setGuessQuestion(holder, R.id.text_guess_question3, strRecommend, 2);
                } else if (i == 3) {
                    setGuessQuestion(holder, R.id.text_guess_question4, strRecommend, 3);
                } else if (i == 4) {
                    setGuessQuestion(holder, R.id.text_guess_question5, strRecommend, 4);
                }

            }
        } else {
            // With neither a list nor guesses, both panels are hidden. Each is null-checked
            // because a layout may lack it.
            if (holder.getView(R.id.layout_recommend) != null) {
                holder.getView(R.id.layout_recommend).setVisibility(View.GONE);
            }
            if (holder.getView(R.id.layout_guess) != null) {
                holder.getView(R.id.layout_guess).setVisibility(View.GONE);
            }
        }
    }


    /**
     * An index beyond the array gets empty text and GONE, so a reused row never shows an old
     * question in an unused slot.
     */
    private void setGuessQuestion(BaseViewHolder holder, int viewId, String[] questions, int index) {
        TextView tv = (TextView) holder.getView(viewId);
        boolean has = index < questions.length;
        tv.setText(has ? questions[index] : "");
        tv.setVisibility(has ? View.VISIBLE : View.GONE);
    }


    /**
     * Registers ids for the adapter's item-child click callback rather than handling taps here.
     * Audio messages register only rlAudio. All other messages register both panels and the ten
     * question ids.
     */
    private void setOnClick(BaseViewHolder holder, Message message) {
        if (message.getBody() instanceof AudioMsgBody) {
            holder.addOnClickListener(R.id.rlAudio);
        } else {
            holder.addOnClickListener(R.id.layout_guess)
                    .addOnClickListener(R.id.layout_recommend)
                    .addOnClickListener(R.id.text_recommend_question1)
                    .addOnClickListener(R.id.text_recommend_question2)
                    .addOnClickListener(R.id.text_recommend_question3)
                    .addOnClickListener(R.id.text_recommend_question4)
                    .addOnClickListener(R.id.text_recommend_question5)
                    .addOnClickListener(R.id.text_guess_question1)
                    .addOnClickListener(R.id.text_guess_question2)
                    .addOnClickListener(R.id.text_guess_question3)
                    .addOnClickListener(R.id.text_guess_question4)
                    .addOnClickListener(R.id.text_guess_question5);
        }
    }


    /**
     * A zero time returns "" so callers can hide the time view. Any other value is milliseconds
     * since the epoch, formatted in the device's default time zone. For example, 1000 ms shows as
     * 1970-01-01 00:00:01 in UTC. A new formatter is built on each call.
     */
    public String formattime(long sentTime) {
        if (sentTime == 0) {
            return "";
        } else {

            String timeStr = "";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = new Date(sentTime);
            timeStr = formatter.format(date1);
            String str = timeStr;
            if (str == null) return "";

            return str;
        }
    }

}
