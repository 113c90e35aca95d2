/*
 * Mutable data holder for one row of a policy calendar list. It has a smaller set of the detail
 * class's fields, plus some that class lacks, such as reportStatus, remindId, titles in three more
 * languages, infoId and a selection flag. Each private field starts as null and has a getter and
 * setter that pass the value straight through. The one public field, m_bSelected, is a primitive
 * boolean initialised to false.
 */
package cn.bratator.model;

/**
 * 政策日历列表
 */
public class PolicyCaledarDto {
    private String baseId ;
    private String projectType;
    private String title;
    private String reportType;
    private String reportDay;
    /**
     * reportStatus is a free-form string set by the producer. This class does not derive it from
     * startDate, endDate or reportDay.
     */
    private String reportStatus;
    /**
     * Boxed Double, null when unset. moneyUnit further down is a separate field and is never
     * applied to it here.
     */
    private Double money;
    private Integer maxReward;
    /**
     * suportType and supportType are two independent fields with separate accessors. Writing one
     * leaves the other unchanged, so a reader must use the same one the producer filled.
     */
    private String suportType;
    private String supportType;
    private String dealAddress;
    private String dealDepartId;
    private String sendingGov;
    /**
     * Named usetype here, so its accessors are getUsetype and setUsetype, unlike useType and
     * getUseType in the detail class. Copying between the two needs explicit code.
     */
    private String usetype;
    private String specialPerson;
    private String startDate;
    private String endDate;
    private String remindId; // 是否提醒
    /**
     * The three language titles are separate from title and from each other. Nothing here falls
     * back to title when one of them is null.
     */
    private String englishTitle; // 英文标题
    private String japaneseTitle;
    private String koreanTitle;
    /**
     * Public and also exposed through isM_bSelected and setM_bSelected, so direct writes bypass
     * the setter. As a primitive it never holds null, and it is false in each new instance.
     */
    public boolean m_bSelected = false;
    private String moneyUnit;
    private String city;
    private String infoId;

    private String keyWords;// 关键字

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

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

    public String getReportDay() {
        return reportDay;
    }

    public void setReportDay(String reportDay) {
        this.reportDay = reportDay;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Integer getMaxReward() {
        return maxReward;
    }

    public void setMaxReward(Integer maxReward) {
        this.maxReward = maxReward;
    }

    public String getSuportType() {
        return suportType;
    }

    public void setSuportType(String suportType) {
        this.suportType = suportType;
    }

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public String getDealAddress() {
        return dealAddress;
    }

    public void setDealAddress(String dealAddress) {
        this.dealAddress = dealAddress;
    }

    public String getDealDepartId() {
        return dealDepartId;
    }

    public void setDealDepartId(String dealDepartId) {
        this.dealDepartId = dealDepartId;
    }

    public String getSendingGov() {
        return sendingGov;
    }

    public void setSendingGov(String sendingGov) {
        this.sendingGov = sendingGov;
    }

    public String getUsetype() {
        return usetype;
    }

    public void setUsetype(String usetype) {
        this.usetype = usetype;
    }

    public String getSpecialPerson() {
        return specialPerson;
    }

    public void setSpecialPerson(String specialPerson) {
        this.specialPerson = specialPerson;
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

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getJapaneseTitle() {
        return japaneseTitle;
    }

    public void setJapaneseTitle(String japaneseTitle) {
        this.japaneseTitle = japaneseTitle;
    }

    public String getKoreanTitle() {
        return koreanTitle;
    }

    public void setKoreanTitle(String koreanTitle) {
        this.koreanTitle = koreanTitle;
    }

    public boolean isM_bSelected() {
        return m_bSelected;
    }

    public void setM_bSelected(boolean m_bSelected) {
        this.m_bSelected = m_bSelected;
    }

    public String getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(String moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

}
