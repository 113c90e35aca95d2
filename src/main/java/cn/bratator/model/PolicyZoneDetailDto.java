/*
 * Read-only detail of one policy zone: title, description, area code, QR code address, whether the
 * user has collected it, and the project, file and question counts. The counts and collectFlag are
 * primitives, so a field that is never filled reads as 0 or false rather than null.
 */
package cn.bratator.model;

/**
 * 政策专区 detail; the three counts decide which tabs are shown.
 */
public class PolicyZoneDetailDto {
    private String baseId;
    private String areaTitle;
    private String areaDesc;
    private String areaCode;
    private String qrCodeUrl;
    private boolean collectFlag;
    private int projectCount;
    private int fileCount;
    private int askCount;

    public String getBaseId() {
        return baseId;
    }

    public String getAreaTitle() {
        return areaTitle;
    }

    public String getAreaDesc() {
        return areaDesc;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public boolean getCollectFlag() {
        return collectFlag;
    }

    public int getProjectCount() {
        return projectCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getAskCount() {
        return askCount;
    }
}
