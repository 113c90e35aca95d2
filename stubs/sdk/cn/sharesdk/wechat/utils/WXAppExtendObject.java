// Stand-in for ShareSDK's WXAppExtendObject: plain replacement so the app's code runs.
package cn.sharesdk.wechat.utils;

/**
 * An app-defined payload; extInfo is the extra text the sending app attached.
 */
public class WXAppExtendObject {
    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
