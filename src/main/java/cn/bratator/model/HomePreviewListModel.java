package cn.bratator.model;

/**
 * A tile of the home preview grid. name, image, textColor and backgroundColor come from the
 * homePreview.json asset; number is set from the preview counts.
 */
public class HomePreviewListModel {
    private String name;
    private String image;
    private String textColor;
    private String backgroundColor;
    private String number;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
