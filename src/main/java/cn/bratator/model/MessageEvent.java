package cn.bratator.model;

/**
 * Search event between screens: message names the list it is meant for (e.g. "zcwjsearch",
 * "全部专区搜索") and action carries the keyword.
 */
public class MessageEvent {
    private String message;
    private String action;

    public MessageEvent(String message, String action) {
        this.message = message;
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }
}
