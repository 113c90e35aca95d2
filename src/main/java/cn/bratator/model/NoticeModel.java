/*
 * Read-only record of one latest-news entry: id, type, public flag, title, issuing department, two
 * creation times and its content, all as unparsed strings. No setter or constructor sets the
 * fields here, so each getter returns null until they are filled from outside.
 */
package cn.bratator.model;

/**
 * 最新动态: type "0" policy document, "1" policy calendar, else a notice.
 */
public class NoticeModel {
    private String baseId;
    private String type;
    private String isPublic;
    private String title;
    private String deptName;
    private String createDate;
    private String baseCreateTime;
    private String content;

    public String getBaseId() {
        return baseId;
    }

    public String getType() {
        return type;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getBaseCreateTime() {
        return baseCreateTime;
    }

    public String getContent() {
        return content;
    }
}
