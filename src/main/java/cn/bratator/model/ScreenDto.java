package cn.bratator.model;

/**
 * Dictionary or department entry of the filter pickers.
 */
public class ScreenDto {
    private String baseId;
    private String baseName;

    public String getBaseId() {
        return baseId;
    }

    public String getBaseName() {
        return baseName;
    }
}
