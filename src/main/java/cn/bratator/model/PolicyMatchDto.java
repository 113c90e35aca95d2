/*
 * Mutable holder for a matching summary: a list of strings, a build year, a count, an amount with
 * its unit, and a date string. Each field starts as null, and its getter and setter pass the value
 * through unchanged.
 */
package cn.bratator.model;

import java.util.List;

/**
 * 政策匹配页面
 */
public class PolicyMatchDto {
    private List<String> dictList;
    private String buildYear;
    private Integer matchNum;
    /**
     * Boxed Double paired by name with moneyUnit. Nothing here converts the amount or checks the
     * unit.
     */
    private Double matchMoney;
    private String matchDate;
    private String moneyUnit;

    public Integer getMatchNum() {
        return matchNum;
    }

    public void setMatchNum(Integer matchNum) {
        this.matchNum = matchNum;
    }

    public Double getMatchMoney() {
        return matchMoney;
    }

    public void setMatchMoney(Double matchMoney) {
        this.matchMoney = matchMoney;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(String moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public List<String> getDictList() {
        return dictList;
    }

    public void setDictList(List<String> dictList) {
        this.dictList = dictList;
    }

    public String getBuildYear() {
        return buildYear;
    }

    public void setBuildYear(String buildYear) {
        this.buildYear = buildYear;
    }
}
