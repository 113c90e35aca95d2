/*
 * Plain holder for five string values, an identifier plus about and help texts for app and web,
 * each read and written through its own getter and setter with no checks or conversion.
 */
package cn.bratator.model;

public class AboutUsDto {
    /**
     * Every field starts null and stays null until its setter runs, so callers must check before
     * using a value.
     */
    private String baseId;
    private String aboutWeb;
    private String helpApp;
    private String helpWeb;
    private String aboutApp;

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getAboutWeb() {
        return aboutWeb;
    }

    public void setAboutWeb(String aboutWeb) {
        this.aboutWeb = aboutWeb;
    }

    public String getHelpApp() {
        return helpApp;
    }

    public void setHelpApp(String helpApp) {
        this.helpApp = helpApp;
    }

    public String getHelpWeb() {
        return helpWeb;
    }

    public void setHelpWeb(String helpWeb) {
        this.helpWeb = helpWeb;
    }

    public String getAboutApp() {
        return aboutApp;
    }

    public void setAboutApp(String aboutApp) {
        this.aboutApp = aboutApp;
    }
}
