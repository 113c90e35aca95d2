/*
 * Mutable holder with the same four fields and accessors as PolicyZoneListDto, declared in a
 * different order. Every field starts as null, and collectNum is a boxed Integer, so unboxing it
 * without a check can throw NullPointerException.
 */
package cn.bratator.model;

/**
 * 政策专区
 */

public class PolicyZqModel {
    private String areaDesc;
    private String areaTitle;
    private String baseId;
    private Integer collectNum;

    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    public String getAreaTitle() {
        return areaTitle;
    }

    public void setAreaTitle(String areaTitle) {
        this.areaTitle = areaTitle;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }
}
