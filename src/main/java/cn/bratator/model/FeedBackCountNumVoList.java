/*
 * Pairs a type label with a count. The count is a boxed Integer, so it may be null, and unboxing a
 * null throws NullPointerException.
 */
package cn.bratator.model;

public class FeedBackCountNumVoList {
    private String backType;
    private Integer backTypeNum;

    public String getBackType() {
        return backType;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }

    public Integer getBackTypeNum() {
        return backTypeNum;
    }

    public void setBackTypeNum(Integer backTypeNum) {
        this.backTypeNum = backTypeNum;
    }
}
