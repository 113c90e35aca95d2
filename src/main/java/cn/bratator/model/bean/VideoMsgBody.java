package cn.bratator.model.bean;

/**
 * Video content of a chat message.
 */
public class VideoMsgBody extends MsgBody {
}
