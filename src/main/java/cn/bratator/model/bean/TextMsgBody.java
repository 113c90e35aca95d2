package cn.bratator.model.bean;

import cn.bratator.model.IntellgentModel;
import java.util.List;

/**
 * Text of a chat message. source is the side that wrote it; bKefu marks the greeting;
 * qalist holds recommended answers, strGuessMessage ";"-separated suggested questions.
 */
public class TextMsgBody extends MsgBody {
    private String message;
    private String source;
    private boolean bKefu;
    private String strGuessMessage;
    private List<IntellgentModel> qalist;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isbKefu() {
        return bKefu;
    }

    public void setbKefu(boolean bKefu) {
        this.bKefu = bKefu;
    }

    public String getStrGuessMessage() {
        return strGuessMessage;
    }

    public List<IntellgentModel> getQalist() {
        return qalist;
    }

    public void setQalist(List<IntellgentModel> qalist) {
        this.qalist = qalist;
    }
}
