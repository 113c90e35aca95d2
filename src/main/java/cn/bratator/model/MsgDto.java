/*
 * Holds one message-list row parsed from JSON. Flags are kept as strings, and remindTime as the
 * server sends it.
 */
package cn.bratator.model;

/**
 * 我的消息 row. dataType "1" is a policy push, isRead "0" unread.
 */
public class MsgDto {
    private String baseId;
    private String projectId;
    private String dataType;
    private String title;
    private String content;
    private String remindTime;
    /**
     * Compared as text, for example "0", not as a boolean.
     */
    private String isRead;

    public String getBaseId() {
        return baseId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public String getIsRead() {
        return isRead;
    }
}
