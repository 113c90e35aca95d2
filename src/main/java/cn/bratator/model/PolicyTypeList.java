package cn.bratator.model;

/**
 * Dictionary entry of a user's policy types.
 */
public class PolicyTypeList {
    private String dictId;
    private String dictName;

    public String getDictId() {
        return dictId;
    }

    public String getDictName() {
        return dictName;
    }
}
