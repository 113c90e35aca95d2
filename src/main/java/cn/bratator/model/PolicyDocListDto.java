/*
 * Mutable data holder for a policy document: string metadata, an Integer view count, the body
 * text, and lists of AttachmentVoList and BasisVoListDto items. Each field starts as null and is
 * read and written by a plain getter and setter with no checks. List fields are kept by reference,
 * so changes made through a returned list change this object.
 */
package cn.bratator.model;

import java.util.List;

public class PolicyDocListDto {
    /**
     * Plain string identifier. Nothing here requires it to be present.
     */
    private String baseId ;
    private String policyType;// 政策类型
    private String policyTitle;
    private String sendingGov; //发布部门
    private String policyTheme; //主题领域
    private String sendingSize; //发布年份
    /**
     * issueDate and loseDate are plain strings with no parsing, so their format is whatever the
     * producer supplied.
     */
    private String issueDate; //发布日期
    private String city; // 城市ID
    private String useType; // 适用范围
    /**
     * Boxed Integer that starts null. Unboxing it without a check throws NullPointerException.
     */
    private Integer browseNum; //浏览量
    private String policyContent; //内容
    private String writeDate; // 发文字号
    /**
     * A String flag, so validity checks compare text values. loseDate beside it is not checked
     * against it here.
     */
    private String isLose; // 是否失效
    private String loseDate; //失效日期
    private List<AttachmentVoList> attachmentVoList; // 附件列表
    /**
     * Uses the same BasisVoListDto element type as the calendar detail class, so code that handles
     * that list can serve both.
     */
    private List<BasisVoListDto> basisVoList;


    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public void setPolicyTitle(String policyTitle) {
        this.policyTitle = policyTitle;
    }

    public String getSendingGov() {
        return sendingGov;
    }

    public void setSendingGov(String sendingGov) {
        this.sendingGov = sendingGov;
    }

    public String getPolicyTheme() {
        return policyTheme;
    }

    public void setPolicyTheme(String policyTheme) {
        this.policyTheme = policyTheme;
    }

    public String getSendingSize() {
        return sendingSize;
    }

    public void setSendingSize(String sendingSize) {
        this.sendingSize = sendingSize;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public Integer getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(Integer browseNum) {
        this.browseNum = browseNum;
    }

    public String getPolicyContent() {
        return policyContent;
    }

    public void setPolicyContent(String policyContent) {
        this.policyContent = policyContent;
    }

    public String getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(String writeDate) {
        this.writeDate = writeDate;
    }

    public String getIsLose() {
        return isLose;
    }

    public void setIsLose(String isLose) {
        this.isLose = isLose;
    }

    public String getLoseDate() {
        return loseDate;
    }

    public void setLoseDate(String loseDate) {
        this.loseDate = loseDate;
    }

    /**
     * Returns the stored list, not a copy. It is null until set.
     */
    public List<AttachmentVoList> getAttachmentVoList() {
        return attachmentVoList;
    }

    /**
     * Keeps the caller's reference as it is. Passing null clears the list.
     */
    public void setAttachmentVoList(List<AttachmentVoList> attachmentVoList) {
        this.attachmentVoList = attachmentVoList;
    }

    public List<BasisVoListDto> getBasisVoList() {
        return basisVoList;
    }

    public void setBasisVoList(List<BasisVoListDto> basisVoList) {
        this.basisVoList = basisVoList;
    }

}
