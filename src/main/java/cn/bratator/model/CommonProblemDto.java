/*
 * Holds one question entry as five strings, an id, an area id, a title, a description and a
 * creation date, each with a getter and setter and no validation.
 */
package cn.bratator.model;

public class CommonProblemDto {
    private String baseId;
    private String areaId;
    private String askTitle;
    private  String askDsc;
    /**
     * The date is kept as raw text, so sorting or comparing by date needs parsing first. Every
     * field is null until set.
     */
    private String createDate;


    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAskTitle() {
        return askTitle;
    }

    public void setAskTitle(String askTitle) {
        this.askTitle = askTitle;
    }

    public String getAskDsc() {
        return askDsc;
    }

    public void setAskDsc(String askDsc) {
        this.askDsc = askDsc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
