/*
 * Holds two lists of NoticeItem. Both start empty, so the getters return non-null lists until a
 * setter is passed null. The setters store the given list reference without copying it.
 */
package cn.bratator.model;

import java.util.ArrayList;
import java.util.List;

public class Notice {
    private List<NoticeItem> notification = new ArrayList<>();
    private List<NoticeItem> journalism = new ArrayList<>();

    public List<NoticeItem> getNotification() {
        return notification;
    }

    public void setNotification(List<NoticeItem> notification) {
        this.notification = notification;
    }

    public List<NoticeItem> getJournalism() {
        return journalism;
    }

    public void setJournalism(List<NoticeItem> journalism) {
        this.journalism = journalism;
    }
}
