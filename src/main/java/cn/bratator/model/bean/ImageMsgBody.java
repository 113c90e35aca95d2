package cn.bratator.model.bean;

/**
 * Image content of a chat message.
 */
public class ImageMsgBody extends MsgBody {
}
