package cn.bratator.model.bean;

/**
 * Audio content of a chat message.
 */
public class AudioMsgBody extends MsgBody {
}
