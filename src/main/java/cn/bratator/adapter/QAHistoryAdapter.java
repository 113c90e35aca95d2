/*
 * Binds a chat-history list of Message items to ten row layouts, one per message kind and side.
 * The delegate set up in the constructor turns each message's type and sender into a view type,
 * and each view type is registered to a layout, so the base adapter inflates the right row. For
 * every row, convert fills the content first and then the send-status indicators. Only text
 * content is filled in here, and status indicators change only for messages whose sender id is
 * "right".
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.View;

import cn.bratator.R;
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

public class QAHistoryAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

	/**
	 * Layout resources for sent rows (SEND_*) and received rows (RECEIVE_*), each paired with one
	 * TYPE_* code below.
	 */
	private static final int SEND_TEXT = R.layout.item_text_send;

	private static final int RECEIVE_TEXT = R.layout.item_text_receive1;

	private static final int SEND_IMAGE = R.layout.item_image_send;

	private static final int RECEIVE_IMAGE = R.layout.item_image_receive;

	private static final int SEND_VIDEO = R.layout.item_video_send;

	private static final int RECEIVE_VIDEO = R.layout.item_video_receive;

	private static final int SEND_FILE = R.layout.item_file_send;

	private static final int RECEIVE_FILE = R.layout.item_file_receive;

	private static final int SEND_AUDIO = R.layout.item_audio_send;

	private static final int RECEIVE_AUDIO = R.layout.item_audio_receive;


	/**
	 * 文本消息
	 */
	private static final int TYPE_SEND_TEXT = 0x01;

	/**
	 * Each code is the value getItemType returns and must match a registerItemType call in the
	 * constructor, or no layout is found for it.
	 */
	private static final int TYPE_RECEIVE_TEXT = 0x02;

	private static final int TYPE_SEND_IMAGE = 0x03;

	private static final int TYPE_RECEIVE_IMAGE = 0x04;

	private static final int TYPE_SEND_VIDEO = 0x05;

	private static final int TYPE_RECEIVE_VIDEO = 0x06;

	private static final int TYPE_SEND_FILE = 0x07;

	private static final int TYPE_RECEIVE_FILE = 0x08;

	private static final int TYPE_SEND_AUDIO = 0x09;

	private static final int TYPE_RECEIVE_AUDIO = 0x0A;

	public QAHistoryAdapter(Context context, List<Message> data) {
		super(data);
		setMultiTypeDelegate(new MultiTypeDelegate<Message>() {
			@Override
			protected int getItemType(Message entity) {
				// A message counts as the user's own only when its sender id is exactly "right";
				// any other id picks the receive layout.
				final boolean isMine = entity.getSenderId().equals("right");
				if (MsgType.TEXT == entity.getMsgType()) {
					return isMine ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
				} else if (MsgType.IMAGE == entity.getMsgType()) {
					return isMine ? TYPE_SEND_IMAGE : TYPE_RECEIVE_IMAGE;
				} else if (MsgType.VIDEO == entity.getMsgType()){
					return isMine ? TYPE_SEND_VIDEO : TYPE_RECEIVE_VIDEO;
				} else if (MsgType.FILE == entity.getMsgType()){
					return isMine ? TYPE_SEND_FILE : TYPE_RECEIVE_FILE;
				} else if (MsgType.AUDIO == entity.getMsgType()){
					return isMine ? TYPE_SEND_AUDIO : TYPE_RECEIVE_AUDIO;
				}
				// Message types outside the five handled above fall through to 0.
				return 0;
			}
		});
		
		// Registration ties each type code to its layout. For example, an own TEXT message gets
		// code 0x01 and is inflated from item_text_send.
		getMultiTypeDelegate().registerItemType(TYPE_SEND_TEXT, SEND_TEXT)
							  .registerItemType(TYPE_RECEIVE_TEXT, RECEIVE_TEXT)
							  .registerItemType(TYPE_SEND_IMAGE, SEND_IMAGE)
							  .registerItemType(TYPE_RECEIVE_IMAGE, RECEIVE_IMAGE)
							  .registerItemType(TYPE_SEND_VIDEO, SEND_VIDEO)
							  .registerItemType(TYPE_RECEIVE_VIDEO, RECEIVE_VIDEO)
							  .registerItemType(TYPE_SEND_FILE, SEND_FILE)
							  .registerItemType(TYPE_RECEIVE_FILE, RECEIVE_FILE)
							  .registerItemType(TYPE_SEND_AUDIO, SEND_AUDIO)
							  .registerItemType(TYPE_RECEIVE_AUDIO, RECEIVE_AUDIO);
	}

	@Override
	protected void convert(BaseViewHolder helper, Message item) {
		// Content is set before status, and both run on every bind, so a recycled row is fully
		// reset for its new message.
		setContent(helper, item);

		setStatus(helper, item);
	}

	/**
	 * Text, audio, video and file bodies show the progress indicator while SENDING and the fail
	 * icon when FAILED. Image bodies never show progress, only the fail icon. Received messages
	 * and any other status leave the views as they are.
	 */
	private void setStatus(BaseViewHolder helper, Message item) {
		MsgBody msgBody = item.getBody();
		if ((msgBody instanceof TextMsgBody)
				|| (msgBody instanceof AudioMsgBody)
				|| (msgBody instanceof VideoMsgBody)
				|| (msgBody instanceof FileMsgBody)) {
			MsgSendStatus sentStatus = item.getSentStatus();
			if (item.getSenderId().equals("right")) {
				if (sentStatus == MsgSendStatus.SENDING) {
					helper.setVisible(R.id.chat_item_progress, true).setVisible(R.id.chat_item_fail, false);
				} else if (sentStatus == MsgSendStatus.FAILED) {
					helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true);
				} else if (sentStatus == MsgSendStatus.SENT) {
					helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
				}
			}
		} else if (msgBody instanceof ImageMsgBody) {
			if (item.getSenderId().equals("right")) {
				MsgSendStatus sentStatus = item.getSentStatus();
				if (sentStatus == MsgSendStatus.SENDING) {
					helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
				} else if (sentStatus == MsgSendStatus.FAILED) {
					helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true);
				} else if (sentStatus == MsgSendStatus.SENT) {
					helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
				}
			}
		}
	}

	/**
	 * Only TEXT messages get content here. The time and the recommend/guess blocks are
	 * null-checked, so layouts without those views are skipped.
	 */
	private void setContent(BaseViewHolder helper, Message item) {
		if (item.getMsgType().equals(MsgType.TEXT)){
			TextMsgBody textMsgBody = (TextMsgBody) item.getBody();
			helper.setText(R.id.chat_item_content_text, textMsgBody.getMessage());
			if (helper.getView(R.id.item_tv_time) != null){
				// A sent time of 0 formats to "", which hides the time view instead of showing an
				// empty line.
				if (!formattime(item.getSentTime()).equals("")) {
					helper.getView(R.id.item_tv_time).setVisibility(View.VISIBLE);
					helper.setText(R.id.item_tv_time,formattime(item.getSentTime()));
				}else {
					helper.getView(R.id.item_tv_time).setVisibility(View.GONE);
				}
			}
			if (helper.getView(R.id.layout_recommend) != null){
				helper.getView(R.id.layout_recommend).setVisibility(View.GONE);
			}
			if (helper.getView(R.id.layout_guess) != null){
				helper.getView(R.id.layout_guess).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device time zone. A new formatter
	 * is built on each call because SimpleDateFormat is not thread-safe.
	 */
	public String formattime(long txt_date) {
		if (txt_date == 0) {
			return "";
		}
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String txt_time = s.format(new Date(txt_date));
		if (txt_time == null) {
			return "";
		}
		return txt_time;
	}
}
