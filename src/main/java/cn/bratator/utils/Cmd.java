/*
 * Holds the app's fixed addresses and storage keys, plus a few mutable static flags shared by all
 * code in the process.
 */
package cn.bratator.utils;

/*
 * 常量与全局状态
 * 服务器地址都来自一个设置：系统属性 cn.bratator.server（默认指向本机的后台服务）
 * */
public class Cmd {
    public static final String HttpUrl = System.getProperty("cn.bratator.server", "http://127.0.0.1:8080/");
    //用户协议、隐私政策
    public static final String HttpAgreementUrl = HttpUrl + "page/agreement.html";
    public static final String HttpPrivacyUrl = HttpUrl + "page/privacy.html";
    //中介中心、图片广告
    public static final String ZjzxUrl = HttpUrl + "page/zjzx.html";
    public static final String YzycUrl = HttpUrl + "page/yzyc.html";
    //短信接口
    public static final String SERVICE_URL = HttpUrl + "sms/send";
    public static final String SERVICE_URL_NEW = HttpUrl + "sms/sendNew";
    public static final String SOAP_URL = HttpUrl + "SendMsg.aspx";

    public static final String HttpResultEmpty = "empty";

    //本地存储的键
    public static final String USER_ID = "user_id";
    public static final String COMPANY_ID = "company_id";
    public static final String BASE_ID = "base_id";
    public static final String KEEP_COMPANY = "keep_company";
    public static final String KEEP_USER = "keep_user";
    public static final String USER_TYPE = "user_type";
    public static final String DEVICEID = "device_id";

    //阳光政企专区
    public static final String YGZQ_ID = "YGZQ";

    //"1" 企业 "2" 个人
    public static String currentPage = "1";
    /**
     * These flags are plain static fields: they are not saved, start as false in each new process,
     * and are not synchronized.
     */
    public static boolean QyTagIsSelected = false;
    public static boolean GrTagIsSelected = false;
    public static boolean UpdatePopIsAlert = false;
    public static boolean AlertIsPop = false;
}
