/*
 * Holds six summary counts for a preview display, each stored and returned unchanged through a
 * getter and setter pair. Every field is null until set, and no accessor converts or checks its
 * value.
 */
package cn.bratator.model;

public class HomePreviewModel {
    /**
     * The counts are kept as text, so summing or comparing them needs parsing first, and a null or
     * non-numeric value must be handled at that point. For example, "12" plus "3" as strings would
     * join to "123" instead of adding.
     */
    private String monthMatchCount;//本月匹配度
    private String userCount;//累计用户数
    private String companyCount;//累计企业数
    private String policyCount;//政策总数
    private String projectCount;//项目总数
    private String policyProjectTotalCount;//政策条目总数


    public String getPolicyProjectTotalCount() {
        return policyProjectTotalCount;
    }

    public void setPolicyProjectTotalCount(String policyProjectTotalCount) {
        this.policyProjectTotalCount = policyProjectTotalCount;
    }

    public String getProjectCount() {
        return projectCount;
    }

    public void setProjectCount(String projectCount) {
        this.projectCount = projectCount;
    }

    public String getPolicyCount() {
        return policyCount;
    }

    public void setPolicyCount(String policyCount) {
        this.policyCount = policyCount;
    }

    public String getCompanyCount() {
        return companyCount;
    }

    public void setCompanyCount(String companyCount) {
        this.companyCount = companyCount;
    }


    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getMonthMatchCount() {
        return monthMatchCount;
    }

    public void setMonthMatchCount(String monthMatchCount) {
        this.monthMatchCount = monthMatchCount;
    }
}
