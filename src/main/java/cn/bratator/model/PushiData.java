/*
 * Mutable holder for an id and a category, both strings. The fields are capitalised, but the
 * accessors follow the usual getX and setX names.
 */
package cn.bratator.model;

/**
 * 消息推送
 */

public class PushiData {
    private String BaseId;
    private String Category;
    public String getCategory() {
        return Category;
    }
    public void setCategory(String category) {
        this.Category = category;
    }
    public String getBaseId() {
        return BaseId;
    }
    public void setBaseId(String baseId) {
        this.BaseId = baseId;
    }

}
