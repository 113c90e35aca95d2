package cn.bratator.model;

/**
 * Interest tag from the dictionary; type is set locally to the group it was listed in.
 */
public class TagDataDto {
    private String dictId;
    private String dictName;
    private String type;

    public String getDictId() {
        return dictId;
    }

    public String getDictName() {
        return dictName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
