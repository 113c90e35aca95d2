/*
 * Groups four lists of TagDataDto under one object, each exposed by a getter and setter that pass
 * the list reference through unchanged.
 */
package cn.bratator.model;

import java.util.List;

public class HomeTagDto {
    /**
     * No list is initialised, so each getter returns null until its setter runs, and iterating
     * without a null check throws NullPointerException. Setters keep the caller's list, so later
     * changes to it show through here.
     */
    private List<TagDataDto> enterpriseSizeList;
    private List<TagDataDto> policyThemeList;
    private List<TagDataDto> policyTypesList;
    private List<TagDataDto> crowdList;

    public List<TagDataDto> getEnterpriseSizeList() {
        return enterpriseSizeList;
    }

    public void setEnterpriseSizeList(List<TagDataDto> enterpriseSizeList) {
        this.enterpriseSizeList = enterpriseSizeList;
    }

    public List<TagDataDto> getPolicyThemeList() {
        return policyThemeList;
    }

    public void setPolicyThemeList(List<TagDataDto> policyThemeList) {
        this.policyThemeList = policyThemeList;
    }

    public List<TagDataDto> getPolicyTypesList() {
        return policyTypesList;
    }

    public void setPolicyTypesList(List<TagDataDto> policyTypesList) {
        this.policyTypesList = policyTypesList;
    }

    public List<TagDataDto> getCrowdList() {
        return crowdList;
    }

    public void setCrowdList(List<TagDataDto> crowdList) {
        this.crowdList = crowdList;
    }

}
