/*
 * Holds one company member record parsed from JSON, with getters only.
 */
package cn.bratator.model;

/**
 * An employee of the company, or an applicant when status is "0".
 */
public class EmployeeDto {
    private String baseId;
    private String companyId;
    private String userId;
    private String userName;
    private String phone;
    /**
     * A string, so comparisons must use text such as "0", not numbers.
     */
    private String status;

    public String getBaseId() {
        return baseId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }
}
