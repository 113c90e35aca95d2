/*
 * Holds a company profile parsed from JSON, exposed through getters only. Industries and
 * attributes arrive as lists of TagDataDto.
 */
package cn.bratator.model;

import java.util.List;

/**
 * 企业信息. industryList and attributeList hold dictionary entries (dictId, dictName).
 */
public class CompanyInfoDto {
    private String baseId;
    private String companyName;
    private String socialCreditCode;
    /**
     * Either list is null when the field is absent from the JSON.
     */
    private List<TagDataDto> industryList;
    private List<TagDataDto> attributeList;
    private String area;
    private String areaName;
    private String compScale;
    private String compScaleName;
    private String buildDate;
    /**
     * The numeric fields are boxed, so values missing from the JSON stay null and must be checked
     * before unboxing.
     */
    private Double lastYearIncome;
    private Double lastYearAssets;
    /**
     * Gson maps fields by name, so renaming this spelling would stop the value being filled.
     */
    private Integer emploayeeCount;

    public String getBaseId() {
        return baseId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public List<TagDataDto> getIndustryList() {
        return industryList;
    }

    public List<TagDataDto> getAttributeList() {
        return attributeList;
    }

    public String getArea() {
        return area;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCompScale() {
        return compScale;
    }

    public String getCompScaleName() {
        return compScaleName;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public Double getLastYearIncome() {
        return lastYearIncome;
    }

    public Double getLastYearAssets() {
        return lastYearAssets;
    }

    public Integer getEmploayeeCount() {
        return emploayeeCount;
    }
}
