package cn.bratator.model.bean;

/**
 * Send state of a message, as labelled beside each constant.
 */
public enum MsgSendStatus {

    DEFAULT, //默认
    SENDING, //发送中
    FAILED, //发送失败
    SENT    //发送成功
}
