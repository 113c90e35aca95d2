package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import static backend.Store.str;

/** Sign-in (api-uaa), the user's profile, company and employees. */
class UserRoutes {
    static final String PHONE = "1[3-9]\\d{9}";

    static void register(BackendServer s) {
        Store st = s.store;

        // captcha image: a small sum, answer kept per deviceId
        s.get("api-uaa/v1/validate/code", r -> {
            int a = 1 + st.random.nextInt(9), b = 1 + st.random.nextInt(9);
            st.captcha.put(r.s("deviceId"), String.valueOf(a + b));
            return new BackendServer.Raw("image/png", png(a + " + " + b + " = ?", 120, 40, 22));
        });

        s.post("api-uaa/v1/validate/sms", r -> {
            String phone = r.s("mobile"), device = r.s("deviceId");
            if (!phone.matches(PHONE)) return r.fail("请输入正确的手机号");
            String answer = st.captcha.get(device);
            if (answer == null) return r.fail("图形验证码已过期，请刷新");
            if (!answer.equals(r.s("validateCode").trim())) {
                st.captcha.remove(device); // one guess per image
                return r.fail("图形验证码错误");
            }
            // The code is only kept in memory and printed to standard output, so no text reaches
            // the phone, unlike a real SMS service, which delivers it.
            return r.ok(sendSms(st, phone));
        });

        // the SMS gateway SendSMS posts to: a form (sms/send, sms/sendNew) or a SOAP call (SendMsg.aspx)
        for (String path : new String[]{"sms/send", "sms/sendNew"})
            s.post(path, r -> {
                JsonObject o = new JsonObject();
                boolean ok = r.s("mobile").matches(PHONE) && !r.s("values").isEmpty();
                // The text is only recorded and printed, not delivered, yet "success" is reported,
                // whereas a real SMS gateway sends the message to the phone.
                if (ok) text(st, r.s("mobile"), r.s("values"));
                o.addProperty("status", ok ? "success" : "fail");
                return BackendServer.Raw.json(o);
            });
        s.post("SendMsg.aspx", r -> {
            String xml = r.body, method = find(xml, "Body>\\s*<(?:\\w+:)?(\\w+)"), mobile = find(xml, "<(?:\\w+:)?mobile[^>]*>([^<]*)<"), values = find(xml, "<(?:\\w+:)?values[^>]*>([^<]*)<");
            if (!method.matches("[A-Za-z_]\\w*")) // no XML name: the request is not well-formed, a SOAP 1.2 Sender fault
                return new BackendServer.Raw(500, "application/soap+xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body><soap12:Fault>"
                        + "<soap12:Code><soap12:Value>soap12:Sender</soap12:Value></soap12:Code><soap12:Reason><soap12:Text xml:lang=\"en\">element name '" + method + "' is not an XML name</soap12:Text></soap12:Reason>"
                        + "</soap12:Fault></soap12:Body></soap12:Envelope>").getBytes(StandardCharsets.UTF_8));
            boolean ok = mobile.matches(PHONE) && !values.isEmpty();
            // The message is only recorded and printed, not sent, yet the SOAP result reports 1,
            // whereas a real gateway delivers it.
            if (ok) text(st, mobile, values.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            String env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
                    + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + (ok ? "1" : "0") + "</" + method + "Result></" + method + "Response>"
                    + "</soap12:Body></soap12:Envelope>";
            return new BackendServer.Raw("application/soap+xml;charset=utf-8", env.getBytes(StandardCharsets.UTF_8));
        });

        s.post("api-uaa/v1/oauth/token/mobile", r -> {
            if (!basicClient(r.header("Authorization"))) return r.fail("客户端认证失败");
            if (!"mobile".equals(r.s("grant_type"))) return r.fail("不支持的授权类型");
            String phone = r.s("mobile");
            if (!checkSms(st, phone, r.s("validCode"))) return r.fail("短信验证码错误或已失效");
            JsonObject u = st.userByPhone(phone);
            if (u == null) u = st.newUser(phone, "用户" + phone.substring(7), "1"); // SMS login signs up a new phone
            return r.ok(st.issueToken(u));
        });

        s.post("api-uaa/v1/user/register", r -> {
            String phone = r.s("mobile");
            if (!phone.matches(PHONE)) return r.fail("请输入正确的手机号");
            if (st.userByPhone(phone) != null) return r.fail("该手机号已注册，请直接登录");
            if (!r.s("password").equals(r.s("repassword"))) return r.fail("两次输入的密码不一致");
            if (!checkSms(st, phone, r.s("validateCode"))) return r.fail("短信验证码错误或已失效");
            JsonObject u = st.newUser(phone, "用户" + phone.substring(7), "1");
            return r.ok(str(u, "userid"));
        });

        // unified login: the sign-in page stand-in asks for a ticket, the app exchanges it here
        s.post("api-uaa/v1/jis/ticket", r -> {
            // A ticket is issued for any non-empty login name with no password or other credential
            // check, unlike a real unified sign-in, which verifies the account first.
            String name = r.s("loginname").trim();
            if (name.isEmpty()) return r.fail("请输入账号");
            String ticket = UUID.randomUUID().toString().replace("-", "");
            JsonObject t = new JsonObject();
            t.addProperty("loginname", name);
            t.addProperty("usertype", r.i("usertype", 1));
            t.addProperty("creditCode", r.s("creditCode")); // a legal person's account carries its credit code
            st.tickets.put(ticket, t);
            return r.ok(ticket);
        });
        s.post("api-uaa/v1/jis/{method}", r -> {
            JsonObject t = st.tickets.get(r.s("token"));
            if (t == null) return new BackendServer.Raw(401, "application/json;charset=utf-8", "{\"code\":401,\"msg\":\"票据无效\"}".getBytes(StandardCharsets.UTF_8));
            JsonObject d = t.deepCopy(), o = new JsonObject();
            d.addProperty("token", r.s("token"));
            if (str(t, "loginname").matches(PHONE)) d.addProperty("mobile", str(t, "loginname"));
            o.addProperty("code", 0);
            o.addProperty("msg", "ok");
            o.add("data", d);
            return BackendServer.Raw.json(o);
        });
        s.post("api-uaa/v1/oauth/sign/app/callback", r -> {
            JsonObject t = st.tickets.get(r.s("token"));
            if (t == null) return r.fail("登录票据无效，请重新登录");
            String name = str(t, "loginname");
            boolean corp = !"1".equals(str(t, "usertype"));
            JsonObject u = name.matches(PHONE) ? st.userByPhone(name) : null;
            for (JsonObject x : st.users.values()) if (u == null && name.equals(str(x, "loginname"))) u = x;
            if (u == null) {
                u = st.newUser(name.matches(PHONE) ? name : "", name, corp ? "2" : "1");
                u.addProperty("loginname", name);
                if (corp) {
                    JsonObject c = new JsonObject();
                    String id = st.nextId("C");
                    c.addProperty("baseId", id);
                    c.addProperty("companyName", name);
                    c.addProperty("socialCreditCode", str(t, "creditCode"));
                    c.addProperty("editStatus", "0");
                    st.companies.put(id, c);
                    u.addProperty("companyId", id);
                }
            }
            return r.ok(st.issueToken(u));
        });

        s.delete("api-uaa/v1/oauth/logout", r -> {
            r.user();
            st.tokens.remove(r.token());
            return r.ok(null);
        });

        s.get("api-app/v1/userInfoApp/mine", r -> r.ok(st.userInfo(r.user())));

        s.get("api-app/v1/userInfoApp/userInfoDetail", r -> {
            JsonObject u = r.user(), o = new JsonObject();
            for (String k : new String[]{"userName", "email", "idCard", "area", "phone"}) o.addProperty(k, str(u, k));
            o.addProperty("baseId", str(u, "userid"));
            o.addProperty("areaName", st.dictName("QD_ZCDJ", str(u, "area")));
            o.add("policyTypeList", dictList(st, "QD_ZCSYLX", str(u, "policyTypes")));
            o.add("specialPopulationList", dictList(st, "QD_TSRQ", str(u, "belongGroup")));
            return r.ok(o);
        });

        s.post("api-app/v1/userInfoApp/userInfoMaintenance", r -> {
            JsonObject u = r.user();
            if (r.s("userName").trim().isEmpty()) return r.fail("请输入姓名");
            for (String k : new String[]{"userName", "email", "idCard", "area", "policyTypes", "belongGroup"}) u.addProperty(k, r.s(k));
            u.addProperty("userEditStatus", "1");
            return r.ok("保存成功");
        });

        s.get("api-app/v1/companyInfoApp/companyInfoDetail", r -> {
            r.user();
            JsonObject c = st.companies.get(r.s("companyId"));
            if (c == null) return r.ok(null);
            JsonObject o = c.deepCopy();
            o.addProperty("areaName", st.dictName("QD_ZCDJ", str(c, "area")));
            o.addProperty("compScaleName", st.dictName("QD_QYGM", str(c, "compScale")));
            o.add("industryList", dictList(st, "QD_SYHY", str(c, "industrys")));
            o.add("attributeList", dictList(st, "QD_QYSX", str(c, "compAttributes")));
            return r.ok(o);
        });

        s.post("api-app/v1/companyInfoApp/companyInfoMaintenance", r -> {
            JsonObject u = r.user();
            if (!"2".equals(str(u, "userType"))) return r.fail("仅企业法人可维护企业信息");
            if (r.s("companyName").trim().isEmpty() || r.s("socialCreditCode").trim().isEmpty()) return r.fail("请填写公司名称和统一社会信用代码");
            JsonObject c = st.companies.get(str(u, "companyId"));
            if (c == null) {
                c = new JsonObject();
                c.addProperty("baseId", st.nextId("C"));
                st.companies.put(str(c, "baseId"), c);
                u.addProperty("companyId", str(c, "baseId"));
            }
            for (String k : new String[]{"companyName", "socialCreditCode", "buildDate", "compAttributes", "compScale", "industrys", "area"})
                c.addProperty(k, r.s(k));
            for (String k : new String[]{"emploayeeCount", "lastYearAssets", "lastYearIncome"}) { // numbers, or left out
                c.remove(k);
                try { c.addProperty(k, Double.parseDouble(r.s(k))); } catch (NumberFormatException ignored) { }
            }
            c.addProperty("editStatus", "1");
            return r.ok("保存成功");
        });

        s.post("api-app/v1/companyInfoApp/applyJoinCompany", r -> {
            JsonObject u = r.user();
            JsonObject c = null;
            for (JsonObject x : st.companies.values())
                if (r.s("socialCreditCode").trim().equals(str(x, "socialCreditCode")) && r.s("companyName").trim().equals(str(x, "companyName"))) c = x;
            if (c == null) return r.fail("未找到该企业，请核对企业名称和统一社会信用代码");
            for (JsonObject e : st.employees)
                if (str(e, "userId").equals(str(u, "userid")) && str(e, "companyId").equals(str(c, "baseId"))) return r.fail("您已申请过加入该企业");
            JsonObject e = new JsonObject();
            e.addProperty("baseId", st.nextId("E"));
            e.addProperty("companyId", str(c, "baseId"));
            e.addProperty("userId", str(u, "userid"));
            e.addProperty("userName", str(u, "userName"));
            e.addProperty("phone", str(u, "phone"));
            e.addProperty("status", "0");
            st.employees.add(e);
            return r.ok("申请已提交");
        });

        s.get("api-app/v1/companyInfoApp/getEmployeeList", r -> {
            JsonObject u = r.user();
            String cid = r.s("companyId");
            if (!cid.equals(str(u, "companyId")) || !"2".equals(str(u, "userType"))) return r.fail("无权查看该企业员工");
            JsonArray a = new JsonArray();
            for (JsonObject e : st.employees) if (cid.equals(str(e, "companyId"))) a.add(e);
            return r.ok(a);
        });

        s.post("api-app/v1/companyInfoApp/agreeApply", r -> {
            JsonObject e = employee(st, r, r.s("baseId"));
            if (e == null) return r.fail("申请不存在");
            e.addProperty("status", "1");
            JsonObject member = st.users.get(str(e, "userId"));
            if (member != null) member.addProperty("companyId", str(e, "companyId"));
            return r.reply(0, "已同意加入", "已同意加入");
        });

        s.get("api-app/v1/companyInfoApp/deleteEmployee", r -> {
            JsonObject e = employee(st, r, r.s("baseId"));
            if (e == null) return r.fail("员工不存在");
            st.employees.remove(e);
            JsonObject member = st.users.get(str(e, "userId"));
            if (member != null && str(member, "companyId").equals(str(e, "companyId"))) member.addProperty("companyId", "");
            return r.reply(0, "删除成功", "删除成功");
        });
    }

    /** An employee record of the caller's own company (the caller must be its administrator). */
    private static JsonObject employee(Store st, BackendServer.Req r, String baseId) {
        JsonObject u = r.user();
        for (JsonObject e : st.employees)
            if (baseId.equals(str(e, "baseId")) && str(e, "companyId").equals(str(u, "companyId")) && "2".equals(str(u, "userType"))) return e;
        return null;
    }

    static String sendSms(Store st, String phone) {
        String code = st.code();
        st.sms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return "验证码已发送";
    }

    static void text(Store st, String phone, String text) {
        st.texts.put(phone, text);
        System.out.println("SMS to " + phone + ": " + text);
    }

    static String find(String text, String regex) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : "";
    }

    /** The code last sent to this phone; it is used up once it matches. */
    static boolean checkSms(Store st, String phone, String code) {
        if (code.isEmpty() || !code.equals(st.sms.get(phone))) return false;
        st.sms.remove(phone);
        return true;
    }

    private static boolean basicClient(String auth) {
        if (!auth.startsWith("Basic ")) return false;
        try {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            // Any Basic credential whose client id is "app" passes, and the secret after the colon
            // is never checked, unlike an OAuth server, which verifies the client secret.
            return pair.startsWith("app:");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** [{dictId, dictName}] for the comma-joined ids (trailing commas allowed). */
    static JsonArray dictList(Store st, String typeNo, String csv) {
        JsonArray a = new JsonArray();
        for (String id : csv.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("dictId", id.trim());
            o.addProperty("dictName", st.dictName(typeNo, id.trim()));
            a.add(o);
        }
        return a;
    }

    /** A PNG of the text encoded as a QR code. */
    static byte[] qr(String text, int size) throws IOException, WriterException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A PNG with one line of text, drawn headless. */
    static byte[] png(String text, int w, int h, int size) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x1F4E99));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        g.drawString(text, 8, h / 2 + size / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
