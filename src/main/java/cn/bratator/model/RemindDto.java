package cn.bratator.model;

/**
 * Reminder switches of a project, "1" on and "0" off: 短信, 电话, 邮件, 站内.
 */
public class RemindDto {
    private String dxtx;
    private String dhtx;
    private String yjtx;
    private String zntx;

    public String getDxtx() {
        return dxtx;
    }

    public String getDhtx() {
        return dhtx;
    }

    public String getYjtx() {
        return yjtx;
    }

    public String getZntx() {
        return zntx;
    }
}
