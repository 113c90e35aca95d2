/*
 * Read-only record shared by two replies: the login reply, which carries access_token and base_id,
 * and the user record, which carries the profile, company and edit-status fields. Whatever reply
 * filled an instance, the fields that belong to the other reply stay null. Only access_token and
 * base_id keep underscores in their field and getter names; the rest are camel case. No setter or
 * constructor sets anything here.
 */
package cn.bratator.model;

/**
 * Login reply (access_token, base_id) and the user record read by getUserInfo.
 */
public class UserInfo {
    private String access_token;
    private String base_id;
    private String userid;
    private String userName;
    private String userType;
    private String phone;
    private String city;
    private String avatarUrl;
    private String companyId;
    private String companyName;
    private String companyEditStatus;
    private String userEditStatus;
    private String policyQrCodeUrl;

    public String getAccess_token() {
        return access_token;
    }

    public String getBase_id() {
        return base_id;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyEditStatus() {
        return companyEditStatus;
    }

    public String getUserEditStatus() {
        return userEditStatus;
    }

    public String getPolicyQrCodeUrl() {
        return policyQrCodeUrl;
    }
}
