/*
 * Holds one publicity period of a calendar project: start and end dates as unparsed strings, and
 * the content text.
 */
package cn.bratator.model;

/**
 * 公示 of a calendar project.
 */
public class PublicityVoList {
    private String startDate;
    private String endDate;
    private String publicityContent;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPublicityContent() {
        return publicityContent;
    }
}
