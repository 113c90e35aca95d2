/*
 * Read-only personal profile: name, id card number, email, area code and area name, plus the
 * user's policy types and special population groups as dictionary lists. The getters return the
 * held lists, which are null when they were never filled.
 */
package cn.bratator.model;

import java.util.List;

/**
 * 个人信息.
 */
public class UserInfoDto {
    private String userName;
    private String idCard;
    private String email;
    private String area;
    private String areaName;
    private List<PolicyTypeList> policyTypeList;
    private List<SpecialPopulationList> specialPopulationList;

    public String getUserName() {
        return userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getEmail() {
        return email;
    }

    public String getArea() {
        return area;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<PolicyTypeList> getPolicyTypeList() {
        return policyTypeList;
    }

    public List<SpecialPopulationList> getSpecialPopulationList() {
        return specialPopulationList;
    }
}
