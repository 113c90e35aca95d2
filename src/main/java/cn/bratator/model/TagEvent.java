/*
 * Holds five string values in a plain mutable bean with only getters and setters. Nothing checks
 * or converts the values.
 */
package cn.bratator.model;

public class TagEvent {

    /**
     * Every field starts null and stays null until its setter is called.
     */
    public TagEvent() {
    }

    private String id;

    private String tsrq;

    private String zczt;

    private String zclx;

    private String qygm;

    public String getQygm() {
        return qygm;
    }

    public void setQygm(String qygm) {
        this.qygm = qygm;
    }

    public String getZczt() {
        return zczt;
    }

    public void setZczt(String zczt) {
        this.zczt = zczt;
    }

    public String getZclx() {
        return zclx;
    }

    public void setZclx(String zclx) {
        this.zclx = zclx;
    }

    public String getTsrq() {
        return tsrq;
    }

    public void setTsrq(String tsrq) {
        this.tsrq = tsrq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
