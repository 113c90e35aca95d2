/*
 * Flat, read-only record shared by project rows and document rows, so a given list fills only some
 * fields and the rest stay null. title and projectTitle are separate fields with separate getters,
 * and so are suportType and supportType. money, maxReward and browseNum are boxed, so each of them
 * can be null.
 */
package cn.bratator.model;

/**
 * A project or document row of the zone, collection and tag lists. ptype "1" shows policyTheme,
 * else useType; maxReward 1 shows money with moneyUnit ("1" 百元, "2" 千元, "3" 万元).
 */
public class RelevantProjectDto {
    private String baseId;
    private String projectId;
    private String title;
    private String projectTitle;
    private String reportType;
    private String reportDay;
    private String startDate;
    private String endDate;
    /**
     * CMTool.doubleTrans formats this value without a trailing ".0": 5.0 becomes "5", while 2.5
     * stays "2.5".
     */
    private Double money;
    /**
     * Comparing this with 1 through == unboxes it and throws NullPointerException when it is null;
     * Integer.valueOf(1).equals(maxReward) gives false instead.
     */
    private Integer maxReward;
    private String moneyUnit;
    private String suportType;
    private String supportType;
    private String sendingGov;
    private String city;
    private String issueDate;
    private String ptype;
    private String policyTheme;
    private String useType;
    private Integer browseNum;

    public String getBaseId() {
        return baseId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTitle() {
        return title;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public String getReportType() {
        return reportType;
    }

    public String getReportDay() {
        return reportDay;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Double getMoney() {
        return money;
    }

    public Integer getMaxReward() {
        return maxReward;
    }

    public String getMoneyUnit() {
        return moneyUnit;
    }

    public String getSuportType() {
        return suportType;
    }

    public String getSupportType() {
        return supportType;
    }

    public String getSendingGov() {
        return sendingGov;
    }

    public String getCity() {
        return city;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getPtype() {
        return ptype;
    }

    public String getPolicyTheme() {
        return policyTheme;
    }

    public String getUseType() {
        return useType;
    }

    public Integer getBrowseNum() {
        return browseNum;
    }
}
