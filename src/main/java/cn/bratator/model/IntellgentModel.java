package cn.bratator.model;

/**
 * A search hit of the intelligent Q&A. parentType: "1" policy document, "2" policy calendar,
 * "3" policy zone, "4" knowledge base, "5" direct answer in content.
 */
public class IntellgentModel {
    private String baseId;
    private String title;
    private String content;
    private String parentType;
    private String sessionId;

    public String getBaseId() {
        return baseId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getParentType() {
        return parentType;
    }

    public String getSessionId() {
        return sessionId;
    }
}
