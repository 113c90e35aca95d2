package cn.bratator.model;

/**
 * 关联项目 of a calendar project.
 */
public class CityProject {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
