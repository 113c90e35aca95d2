/*
 * Mutable holder for one row with an id, title, description and an Integer collectNum. It has the
 * same four fields and accessors as PolicyZqModel, so values can be copied across field by field.
 */
package cn.bratator.model;

/**
 * 政策专区列表
 */
public class PolicyZoneListDto {
    private String baseId;
    private String areaTitle;
    private String areaDesc;
    private Integer collectNum;

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getAreaTitle() {
        return areaTitle;
    }

    public void setAreaTitle(String areaTitle) {
        this.areaTitle = areaTitle;
    }

    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }
}
