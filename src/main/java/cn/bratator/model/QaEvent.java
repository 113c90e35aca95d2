/*
 * Mutable carrier for a Q&A request: an action string, the text to send and the reply to show,
 * each stored by its setter and read back unchanged. Nothing here checks the three fields or links
 * them to each other.
 */
package cn.bratator.model;

/**
 * Asks the Q&A screen to send sendMsg and answer it with receiveMsg.
 */
public class QaEvent {
    private String action;
    private String sendMsg;
    private String receiveMsg;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public String getReceiveMsg() {
        return receiveMsg;
    }

    public void setReceiveMsg(String receiveMsg) {
        this.receiveMsg = receiveMsg;
    }
}
