/*
 * Holds one zone record with ids, a title, a description and a collect count, plus a public
 * selection flag, each exposed through getters and setters.
 */
package cn.bratator.model;

public class MyZoneDto {
    /**
     * Public and also wrapped by isM_bSelected and setM_bSelected, so direct field access and the
     * accessors reach the same value. It starts false.
     */
    public boolean m_bSelected=false;
    private String baseId;
    private String areaTitle;
    private String areaDesc;
    /**
     * Boxed Double, so it may be null, and unboxing a null throws NullPointerException.
     */
    private Double collectNum;
    private String id;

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

    public Double getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Double collectNum) {
        this.collectNum = collectNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isM_bSelected() {
        return m_bSelected;
    }

    public void setM_bSelected(boolean m_bSelected) {
        this.m_bSelected = m_bSelected;
    }
}
