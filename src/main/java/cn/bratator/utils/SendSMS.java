/*
 * Sends one templated SMS per instance by posting a signed form with OkHttp, and reports whether
 * the server replied with status "success". A constructor picks the template and stores the fields
 * that template needs: a code, a web link, or the appeal name, code and query code. call() runs
 * send(), which gets the message text from createValues(), builds the form and its HMAC signature,
 * picks the endpoint by template and parses the JSON reply. sendWebService() builds a SOAP request
 * from the same fields and signature.
 */
package cn.bratator.utils;

import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements Callable so the blocking network call can run on an executor thread; the Future's
 * value is a Boolean from send().
 */
public class SendSMS implements Callable<Object> {
    /**
     * Used only by sendWebService() as the SOAP transport address.
     */
    private final String SERVICE_URL_WEBSERVICE = Cmd.SOAP_URL;

    /**
     * Namespace for the SOAP request object, also the prefix of the SOAP action.
     */
    private final String SERVICE_NS = "http://tempuri.org/";

    /**
     * Sent as the platform form field and also part of the signed string, so both must stay equal.
     */
    private String mPlatform = "Android";

    //注册模板
    public static final String TEMPLATE_ID_REGISTER = "c45cf8a8-fe2b-41ff-8c2d-68982bd5e149";
    //找回密码
    public static final String TEMPLATE_ID_RETRIEVE_PWD = "3ab50585-7dd2-49fc-8994-dcc3e5df62ff";
    //发布需求
    public static final String TEMPLATE_ID_PUBLISH_DEMAND = "21E10914-51EC-409A-92E2-CDD43A5A7349";
    //找回支付密码
    public static final String TEMPLATE_ID_RETRIEVE_PAY_PWD = "13cc7c66-7a0e-486e-85dd-c6e5f614c3bc";
    //线下报名
    public static final String TEMPLATE_ID_UNDER_LINE_SIGN_UP = "cb479f8e-73c4-4b04-96d7-be53910b2d60";
    //会议报名
    public static final String TEMPLATE_ID_MEETING_SIGN_UP = "9f8da36f-18a0-46e5-a7b4-90b08c13e8a1";
    //订单（服务）购买确认完成
    public static final String TEMPLATE_ID_ORDER_SERVICE = "EE911957-9ACF-4F6C-9E75-43DE77157DD2";
    //购买课程
    public static final String TEMPLATE_ID_BUY_COURSE = "dbf33ed2-6571-4d5a-adcc-65e5ba7749c7";
    //提交诉求
    public static final String TEMPLATE_ID_APPEAL_SUBMIT = "9536213f-58dd-4d24-bf7c-ac538c4a8eee";
    //诉求提交成功（通知提交人）
    public static final String TEMPLATE_ID_APPEAL_ADDER = "b4f5e2b0-fe30-4326-90ac-1ea58476ec1c";
    //收到诉求（通知接收人）
    public static final String TEMPLATE_ID_APPEAL_RECEIVER = "736ab346-0059-4a98-bc76-e1e34b57dd34";
    //遍访请求
    public static final String TEMPLATE_ID_VISIT_ENTERPRISE = "341c5eda-1b93-4417-9e69-954cdec40dad";
    //借款需求
    public static final String TEMPLATE_ID_LOAN_DEMAND = "4bbd697d-9dfc-4f83-bed8-d052dc7b3553";

    /**
     * Built separately by each constructor with header-level request logging and a one-minute
     * connect timeout.
     */
    private OkHttpClient client;

    private String mTemplateId;
    private String mMobile;
    private String m_webUrl;
    private String mCode;

    private String codeID;//诉求编码
    private String searchCode;//诉求查询码
    private String name;

    /**
     * For code-based templates: mCode is both embedded in the message text and sent as keyinfo.
     * m_webUrl, codeID, searchCode and name stay null.
     */
    public SendSMS(String TemplateId,String mobile,String code){
        Log.e("===>> ","mTemplateId===> "+TemplateId);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).connectTimeout(1, TimeUnit.MINUTES).build();
        mTemplateId = TemplateId;
        mMobile = mobile;
        mCode = code;
    }

    /**
     * For the link-based visit template: the message embeds webUrl. The Code argument is not
     * stored, so mCode stays null; send() uses a fixed keyinfo for that template instead.
     */
    public SendSMS(String TemplateId,String mobile,String webUrl,String Code){
        Log.e("===>> ","webUrl===> "+webUrl);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).connectTimeout(1, TimeUnit.MINUTES).build();
        mTemplateId = TemplateId;
        mMobile = mobile;
        m_webUrl = webUrl;
    }

    /**
     * For the two appeal templates: the text uses name, codeID and searchCode, and codeID is sent
     * as keyinfo. mCode stays null.
     */
    public SendSMS(String TemplateId,String mobile,String name,String codeID,String searchCode){
        Log.e("===>> ","mTemplateId===> "+TemplateId);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).connectTimeout(1, TimeUnit.MINUTES).build();
        mTemplateId = TemplateId;
        mMobile = mobile;
        this.name = name;
        this.codeID = codeID;
        this.searchCode = searchCode;
    }

    @Override
    public Object call() throws Exception {
        // Returns a Boolean. IOException and JSONException are handled inside send(); other
        // runtime exceptions reach the Future.
        return send();
    }

    // OkHttp 方式
    private Object send(){
        // Stays false unless every step succeeds, so an unknown template, a network error or a
        // non-"success" reply all give false.
        boolean success = false;
        try{
            String values = createValues();

            // createValues() returns null for a null or unknown template id, and no request is
            // sent then.
            if (values == null) {
                return success;
            }

            // Unix time in seconds, e.g. 1700000000123 ms becomes 1700000000. It is used both as a
            // field and in the signature, so one value is computed and reused.
            long timestamp = new Date().getTime() / 1000;

            FormBody body;
            // This literal equals TEMPLATE_ID_VISIT_ENTERPRISE. That template is built by the
            // constructor that leaves mCode null, so keyinfo is the fixed "1111" here.
            if (mTemplateId.equals("341c5eda-1b93-4417-9e69-954cdec40dad")) {
                // The signed string repeats the form fields in the same order as name=value pairs
                // joined by '&', then appends the salt. Any field added or changed must be changed
                // in both places.
                body = new FormBody.Builder()
                        .add("templateId", mTemplateId)
                        .add("mobile", mMobile)
                        .add("platform", mPlatform)
                        .add("timestamp", String.valueOf(timestamp))
                        .add("values", values)
                        .add("keyinfo", "1111")
                        .add("sign", CMTool.genHMAC("templateId=" + mTemplateId +
                                "&mobile=" + mMobile +
                                "&platform=" + mPlatform +
                                "&timestamp=" + timestamp +
                                "&values=" + values +
                                "&keyinfo=" + "1111" +
                                "&salt=" + "YOUR_SMS_SALT"))
                        .build();
            }else if (mTemplateId.equals(TEMPLATE_ID_APPEAL_ADDER) || mTemplateId.equals(TEMPLATE_ID_APPEAL_RECEIVER)){
                // The appeal templates carry no code, so codeID takes the keyinfo slot in both the
                // form and the signature.
                body = new FormBody.Builder()
                        .add("templateId", mTemplateId)
                        .add("mobile", mMobile)
                        .add("platform", mPlatform)
                        .add("timestamp", String.valueOf(timestamp))
                        .add("values", values)
                        .add("keyinfo", codeID)
                        .add("sign", CMTool.genHMAC("templateId=" + mTemplateId +
                                "&mobile=" + mMobile +
                                "&platform=" + mPlatform +
                                "&timestamp=" + timestamp +
                                "&values=" + values +
                                "&keyinfo=" + codeID +
                                "&salt=" + "YOUR_SMS_SALT"))
                        .build();
            } else {
                // The default for code-based templates: keyinfo and its signed copy are mCode.
                body = new FormBody.Builder()
                        .add("templateId", mTemplateId)
                        .add("mobile", mMobile)
                        .add("platform", mPlatform)
                        .add("timestamp", String.valueOf(timestamp))
                        .add("values", values)
                        .add("keyinfo", mCode)
                        .add("sign", CMTool.genHMAC("templateId=" + mTemplateId +
                                "&mobile=" + mMobile +
                                "&platform=" + mPlatform +
                                "&timestamp=" + timestamp +
                                "&values=" + values +
                                "&keyinfo=" + mCode +
                                "&salt=" + "YOUR_SMS_SALT"))
                        .build();
            }

            Request request;
            // Register and retrieve-password messages post to Cmd.SERVICE_URL_NEW; every other
            // template posts to Cmd.SERVICE_URL.
            if (mTemplateId.equals(TEMPLATE_ID_REGISTER) || mTemplateId.equals(TEMPLATE_ID_RETRIEVE_PWD)) {
                request = new Request.Builder()
                        .url(Cmd.SERVICE_URL_NEW)
                        .post(body)
                        .build();
            }else {
                request = new Request.Builder()
                        .url(Cmd.SERVICE_URL)
                        .post(body)
                        .build();
            }
            Log.d("OkHttp",Cmd.SERVICE_URL);
            String requestBody = "";
            // Logs only the field names, e.g.
            // "templateId&mobile&platform&timestamp&values&keyinfo&sign&", with no values.
            for (int i = 0; i < body.size(); i++){
                requestBody += body.name(i)+"&";
            }
            Log.d("OkHttp",requestBody);
            // A synchronous call, so it must not run on the main thread; this is why the class is
            // a Callable.
            Response response = client.newCall(request).execute();
            try {
                // A non-2xx HTTP status leaves success false without reading the body.
                if (response.isSuccessful()) {
                    JSONObject json = new JSONObject(response.body().string());
                    // getString throws JSONException if "status" is absent, which the outer catch
                    // turns into a false result.
                    String status = json.getString("status");
                    if(status!= null && status.equals("success")) {
                        success = true;
                    }
                }
            } finally {
                // Closing in finally releases the connection even when JSON parsing throws.
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    // WebService 方式
    private Object sendWebService() throws Exception{
        // Unlike send(), this returns the server's result as a string, "0" when no message text
        // can be built or the reply is empty. Exceptions propagate to the caller.
        SoapObject rpc;
        HttpTransportSE transport = new HttpTransportSE(SERVICE_URL_WEBSERVICE);
        transport.debug = true;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER12);

        String values = createValues();
        if (values==null) {
            return "0";
        }

        long timestamp = new Date().getTime() / 1000;

        // The SOAP method name comes from mCode. The SOAP action is built from it below, and so is
        // the result property name.
        rpc = new SoapObject(SERVICE_NS, mCode);

        rpc.addProperty("templateId", mTemplateId);
        rpc.addProperty("mobile", mMobile);
        rpc.addProperty("platform", mPlatform);
        // Added as a long, while send() sends the timestamp as text; the signed string holds the
        // same digits either way.
        rpc.addProperty("timestamp", timestamp);
        rpc.addProperty("values", values);
        rpc.addProperty("keyinfo", mCode);
        rpc.addProperty("sign",
                        CMTool.genHMAC("templateId=" + mTemplateId +
                        "&mobile=" + mMobile +
                        "&platform=" + mPlatform +
                        "&timestamp=" + timestamp +
                        "&values=" + values +
                        "&keyinfo=" + mCode +
                        "&salt=" + "YOUR_SMS_SALT"));

        envelope.bodyOut = rpc;
        // Serializes the envelope the way .NET SOAP services expect.
        envelope.dotNet = true;
        transport.call(SERVICE_NS + mCode, envelope);
        String result = "0";

        if (envelope.getResponse() != null) {
            SoapObject rsp_rpc = (SoapObject) envelope.bodyIn;
            // The result property name is the method name plus "Result", read from the incoming
            // body.
            result = rsp_rpc.getProperty(mCode+"Result").toString();
        }

        return result;
    }

    /**
     * Maps the template id to the message text sent as "values". Each text is built from the
     * fields its constructor set: mCode, codeID, searchCode, name or m_webUrl. A null or unmatched
     * id leaves null, which send() treats as "send nothing". Several templates share the same
     * "code only" text form.
     */
    private String createValues(){
        String values = null;

        if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_REGISTER)) {
            values = "您的注册验证码为："+mCode+"。—如非本人操作，请忽略此条信息。";
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_RETRIEVE_PWD)){
            values = "您的找回密码验证码为："+mCode+"。—如非本人操作，请忽略此条信息。";
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_PUBLISH_DEMAND)){
            values = mCode + "(济企通发布需求验证，请勿将验证码提供给其他人)";
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_RETRIEVE_PAY_PWD)){
            values = mCode + "(济企通找回支付密码验证，请勿将验证码提供给其他人)";
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_UNDER_LINE_SIGN_UP)) {
            values = "【济企通】欢迎登录济企通，您的线下报名验证码为："+mCode+"—如非本人操作，请忽略此条信息。";
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_MEETING_SIGN_UP)) {
            values = "验证码：" + mCode;
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_ORDER_SERVICE)) {
            values = "验证码：" + mCode;
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_BUY_COURSE)) {
            values = "验证码：" + mCode;
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_APPEAL_SUBMIT)) {
            values = "验证码：" + mCode;
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_APPEAL_ADDER)) {
            // Both appeal texts need codeID and searchCode; only the receiver text also uses name.
            values = "恭喜，您的诉求已提交成功！可在网站实时查询办理进度，您的诉求编码：" + codeID +",查询码：" +searchCode;
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_APPEAL_RECEIVER)) {
            values = "您好，"+name + "提交了诉求，编码为" +codeID + "，查询码为" + searchCode + "，请及时查看。";
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_VISIT_ENTERPRISE)) {
            values = "您好，您收到一条关于“遍访民企”服务活动的邀请，请点击（" +m_webUrl + "）或复制完整链接到浏览器进行填写，感谢您的支持！";
        }else if (mTemplateId != null && mTemplateId.equals(TEMPLATE_ID_LOAN_DEMAND)) {
            values = "验证码：" + mCode;
        }


        return values;
    }
}
