/*
 * Read-only record of one consultation: the question with its title, time and text, and the answer
 * with its id, time and text, all kept as strings. No setter or constructor fills the private
 * fields here; m_bSelected is the only field list code can change.
 */
package cn.bratator.model;

/**
 * 我的咨询 row. scope is the rating given to the answer, as text.
 */
public class MyConsultDto {
    private String baseId;
    private String title;
    private String askTime;
    private String askContent;
    private String answerId;
    private String answerTime;
    private String answerContent;
    private String scope;
    public boolean m_bSelected; // 列表中选中待删除

    public String getBaseId() {
        return baseId;
    }

    public String getTitle() {
        return title;
    }

    public String getAskTime() {
        return askTime;
    }

    public String getAskContent() {
        return askContent;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getScope() {
        return scope;
    }
}
