package cn.bratator.model;

/**
 * System notice; shown when isDisplay is "1".
 */
public class SystemUpdateDto {
    private String isDisplay;
    private String content;

    public String getIsDisplay() {
        return isDisplay;
    }

    public String getContent() {
        return content;
    }
}
