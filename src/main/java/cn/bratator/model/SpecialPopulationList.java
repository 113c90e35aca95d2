package cn.bratator.model;

/**
 * Dictionary entry of a user's special population groups.
 */
public class SpecialPopulationList {
    private String dictId;
    private String dictName;

    public String getDictId() {
        return dictId;
    }

    public String getDictName() {
        return dictName;
    }
}
