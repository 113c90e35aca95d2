package cn.bratator.model;

/**
 * 最新动态 banner item: type "0" policy document, "1" policy calendar, "2" news; picUrl is the
 * banner picture when there is one.
 */
public class NoticeItem {
    private String title;
    private String type;
    private String baseId;
    private String picUrl;
    private String isPublic;

    public NoticeItem(String title, String type, String baseId, String picUrl, String isPublic) {
        this.title = title;
        this.type = type;
        this.baseId = baseId;
        this.picUrl = picUrl;
        this.isPublic = isPublic;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getIsPublic() {
        return isPublic;
    }
}
