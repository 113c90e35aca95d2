/*
 * Mutable data holder for one policy calendar entry in full: scalar fields for its text, dates,
 * amounts and contact details, plus several lists of nested record types and one nested
 * CityProject object. Every field is private, starts as null, and is reached only through a getter
 * and setter pair that reads or writes the field directly, with no validation, conversion or
 * defaults. Lists are stored and returned by reference, so a caller that changes a list obtained
 * from a getter also changes this object. Dates and most codes are kept as strings, so their
 * format is whatever the producer supplied.
 */
package cn.bratator.model;

import java.util.List;

/**
 * 政策日历详情
 */
public class PolicyCaledarDetailDto {
    /**
     * Identifier of the entry as a string. Nothing in this class requires it to be set or
     * non-empty, so callers must check for null themselves.
     */
    private String baseId ;
    private String projectType;
    private String title;
    private String reportType;
    /**
     * startDate and endDate are free-form strings. No parsing or ordering check happens here, so
     * comparing them means parsing them in whatever format the producer used.
     */
    private String startDate;
    private String endDate;
    /**
     * Boxed Double, so null stands for no value. It is stored separately from moneyUnit, and this
     * class never combines or converts the two.
     */
    private Double money;
    private String moneyUnit;
    /**
     * Boxed Integer, unlike money's Double, so the two amounts cannot be compared without
     * conversion. Unboxing a null value throws NullPointerException.
     */
    private Integer maxReward;
    private String supportType;
    private String reportData;
    private String reportFlow;
    private String reportLink;
    private String reportDay;
    private String city;
    private String industry;
    /**
     * buildYear is a string, not a number, so range checks or arithmetic on it need explicit
     * parsing first.
     */
    private String buildYear;
    private String compScale;
    private String compAttribute;
    private String sendingGov;
    private String keyWords;
    private String theme;
    private String useType;
    private String specialPerson;
    /**
     * Boxed Integer that starts null. Auto-unboxing it into an int for display or arithmetic
     * throws NullPointerException unless it is checked first.
     */
    private Integer browseNum;
    /**
     * An Integer rather than a boolean, so it can hold null or any number. The values that mean
     * collected are not fixed by this class.
     */
    private Integer isCollect;
    private String dealAddress;
    private String content;
    private String reportCondition;
    private String dealDepart;
    private String dealDepartId;
    private String contactPerson;
    private String contactPhone;
    private  String contactOffices;
    private String policyTitle;
    private String setNotice;
    private String sendingSize;
    /**
     * From here on most fields are lists of nested records. Each list can be null, which is not
     * the same as empty, and loops over them must handle both cases.
     */
    private List<BasisVoListDto> basisVoList;
    private List<ConditionVoList> conditionVoList;
    private List<ContentVoList> contentVoList;
    private List<ContactVoList> contactVoList;
    private List<QuestionVoList> questionVoList;
    private List<AttachmentVoList> attachmentVoList;
    private List<PublicityVoList> publicityVoList; // 公示
    /**
     * A single nested object rather than a list, so callers read it directly and must still allow
     * for null.
     */
    private CityProject cityProject;
    /**
     * Holds RelativeProject items, which implement Parcelable, so this list can be written into a
     * Parcel even though this class itself is not Parcelable.
     */
    private List<RelativeProject> relativeProject;
    /**
     * A String rather than a boolean, so testing it means comparing against whatever text values
     * the producer sends.
     */
    private String isHasFeedBack; // 是否反馈过
    /**
     * Also a list, and null at first like the other collections above.
     */
    private List<ApplicationTemplate> applicationTemplate;//申报项目模版

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * May return null, since money is given no default.
     */
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(String moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public Integer getMaxReward() {
        return maxReward;
    }

    public void setMaxReward(Integer maxReward) {
        this.maxReward = maxReward;
    }

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public String getReportFlow() {
        return reportFlow;
    }

    public void setReportFlow(String reportFlow) {
        this.reportFlow = reportFlow;
    }

    public String getReportLink() {
        return reportLink;
    }

    public void setReportLink(String reportLink) {
        this.reportLink = reportLink;
    }

    public String getReportDay() {
        return reportDay;
    }

    public void setReportDay(String reportDay) {
        this.reportDay = reportDay;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getCompScale() {
        return compScale;
    }

    public void setCompScale(String compScale) {
        this.compScale = compScale;
    }

    public String getCompAttribute() {
        return compAttribute;
    }

    public void setCompAttribute(String compAttribute) {
        this.compAttribute = compAttribute;
    }

    public String getBuildYear() {
        return buildYear;
    }

    public void setBuildYear(String buildYear) {
        this.buildYear = buildYear;
    }

    public String getSendingGov() {
        return sendingGov;
    }

    public void setSendingGov(String sendingGov) {
        this.sendingGov = sendingGov;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getSpecialPerson() {
        return specialPerson;
    }

    public void setSpecialPerson(String specialPerson) {
        this.specialPerson = specialPerson;
    }

    public Integer getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(Integer browseNum) {
        this.browseNum = browseNum;
    }

    /**
     * Returns the raw Integer. Callers decide what each number means and must handle null.
     */
    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public String getDealAddress() {
        return dealAddress;
    }

    public void setDealAddress(String dealAddress) {
        this.dealAddress = dealAddress;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReportCondition() {
        return reportCondition;
    }

    public void setReportCondition(String reportCondition) {
        this.reportCondition = reportCondition;
    }

    public String getDealDepart() {
        return dealDepart;
    }

    public void setDealDepart(String dealDepart) {
        this.dealDepart = dealDepart;
    }

    public String getDealDepartId() {
        return dealDepartId;
    }

    public void setDealDepartId(String dealDepartId) {
        this.dealDepartId = dealDepartId;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactOffices() {
        return contactOffices;
    }

    public void setContactOffices(String contactOffices) {
        this.contactOffices = contactOffices;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public void setPolicyTitle(String policyTitle) {
        this.policyTitle = policyTitle;
    }

    public String getSetNotice() {
        return setNotice;
    }

    public void setSetNotice(String setNotice) {
        this.setNotice = setNotice;
    }

    public String getSendingSize() {
        return sendingSize;
    }

    public void setSendingSize(String sendingSize) {
        this.sendingSize = sendingSize;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through the result change
     * this object.
     */
    public List<BasisVoListDto> getBasisVoList() {
        return basisVoList;
    }

    /**
     * Stores the caller's reference without copying it. Later changes the caller makes to that
     * list are seen here, and passing null clears the field.
     */
    public void setBasisVoList(List<BasisVoListDto> basisVoList) {
        this.basisVoList = basisVoList;
    }

    public List<ConditionVoList> getConditionVoList() {
        return conditionVoList;
    }

    public void setConditionVoList(List<ConditionVoList> conditionVoList) {
        this.conditionVoList = conditionVoList;
    }

    public List<ContentVoList> getContentVoList() {
        return contentVoList;
    }

    public void setContentVoList(List<ContentVoList> contentVoList) {
        this.contentVoList = contentVoList;
    }

    public List<ContactVoList> getContactVoList() {
        return contactVoList;
    }

    public void setContactVoList(List<ContactVoList> contactVoList) {
        this.contactVoList = contactVoList;
    }

    public List<QuestionVoList> getQuestionVoList() {
        return questionVoList;
    }

    public void setQuestionVoList(List<QuestionVoList> questionVoList) {
        this.questionVoList = questionVoList;
    }

    public List<AttachmentVoList> getAttachmentVoList() {
        return attachmentVoList;
    }

    public void setAttachmentVoList(List<AttachmentVoList> attachmentVoList) {
        this.attachmentVoList = attachmentVoList;
    }

    public List<PublicityVoList> getPublicityVoList() {
        return publicityVoList;
    }

    public void setPublicityVoList(List<PublicityVoList> publicityVoList) {
        this.publicityVoList = publicityVoList;
    }

    /**
     * Returns null until setCityProject has been called with an object.
     */
    public CityProject getCityProject() {
        return cityProject;
    }

    public void setCityProject(CityProject cityProject) {
        this.cityProject = cityProject;
    }

    /**
     * Shares the reference in the same way as the other list getters: no defensive copy is made.
     */
    public List<RelativeProject> getRelativeProject() {
        return relativeProject;
    }

    public void setRelativeProject(List<RelativeProject> relativeProject) {
        this.relativeProject = relativeProject;
    }

    public String getIsHasFeedBack() {
        return isHasFeedBack;
    }

    public void setIsHasFeedBack(String isHasFeedBack) {
        this.isHasFeedBack = isHasFeedBack;
    }

    public List<ApplicationTemplate> getApplicationTemplate() {
        return applicationTemplate;
    }

    public void setApplicationTemplate(List<ApplicationTemplate> applicationTemplate) {
        this.applicationTemplate = applicationTemplate;
    }
}
