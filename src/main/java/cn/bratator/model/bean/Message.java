/*
 * Mutable chat message for the Q&A screen: sender and target ids, a send time, a send status, a
 * message type and a body. Each value is stored by its setter and returned unchanged.
 */
package cn.bratator.model.bean;

/**
 * A chat message of the intelligent Q&A.
 */
public class Message {
    private String uuid;
    private String senderId;
    private String targetId;
    private long sentTime;
    private MsgSendStatus sentStatus;
    private MsgType msgType;
    /**
     * Typed as the MsgBody base, so readers cast it to the subclass that matches msgType. Nothing
     * here keeps the two in step, so both must be set together.
     */
    private MsgBody body;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MsgSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public MsgBody getBody() {
        return body;
    }

    public void setBody(MsgBody body) {
        this.body = body;
    }
}
