/*
 * Mutable holder that pairs an id with a list of SonVoListDto items and an Integer count. The
 * count is a separate field, so nothing keeps it equal to the list size.
 */
package cn.bratator.model;

import java.util.List;

/**
 * 订阅查询接口
 */
public class PolicySubscribeDto {
    private String baseId;
    private List<SonVoListDto> sonVoList;
    private Integer num;

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public List<SonVoListDto> getSonVoList() {
        return sonVoList;
    }

    public void setSonVoList(List<SonVoListDto> sonVoList) {
        this.sonVoList = sonVoList;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
