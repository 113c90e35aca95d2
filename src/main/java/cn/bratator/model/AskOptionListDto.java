/*
 * Holds one opinion draft as parsed from JSON, with nested feedback counts and attachments,
 * exposed through getters only.
 */
package cn.bratator.model;

import java.util.List;

/**
 * 征求意见稿 (opinion draft), one list row or the detail.
 */
public class AskOptionListDto {
    private String baseId;
    private String policyTitle;
    private String policyType;
    private String sendingGov;
    private String issueDate;
    private String endDate;
    private String city;
    private String policyTheme;
    private String useType;
    /**
     * Boxed, so a count missing from the JSON stays null; callers must check before unboxing.
     */
    private Integer browseNum;
    private String policyContent;
    /**
     * Gson leaves lists that are absent from the JSON as null rather than empty, and this applies
     * to both lists.
     */
    private List<FeedBackCountNumVoList> feedBackCountNumVoList;
    private List<AttachmentVoList> attachmentVoList;

    public String getBaseId() {
        return baseId;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public String getPolicyType() {
        return policyType;
    }

    public String getSendingGov() {
        return sendingGov;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCity() {
        return city;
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

    public String getPolicyContent() {
        return policyContent;
    }

    public List<FeedBackCountNumVoList> getFeedBackCountNumVoList() {
        return feedBackCountNumVoList;
    }

    public List<AttachmentVoList> getAttachmentVoList() {
        return attachmentVoList;
    }
}
