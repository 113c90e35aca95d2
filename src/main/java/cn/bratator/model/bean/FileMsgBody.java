package cn.bratator.model.bean;

/**
 * File content of a chat message.
 */
public class FileMsgBody extends MsgBody {
}
