// Stand-in for ShareSDK's WXMediaMessage: plain replacement so the app's code runs.
package cn.sharesdk.wechat.utils;

/**
 * The message container WeChat hands to the app; mediaObject holds its payload.
 */
public class WXMediaMessage {
    public Object mediaObject;
}
