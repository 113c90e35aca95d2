package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static backend.Store.contains;
import static backend.Store.fits;
import static backend.Store.page;
import static backend.Store.str;

/** What a user keeps: collections, reminders and messages, subscriptions, consultations, feedback, evaluations, Q&A. */
class MineRoutes {
    static final String[] REMIND_KEYS = {"", "zntx", "dxtx", "yjtx", "dhtx"}; // type 1..4

    static void register(BackendServer s) {
        Store st = s.store;

        // ---- collections (policyType 1 document, 2 project, 3 column); POST toggles
        s.get("api-app/v1/policyProjectCollection/{id}", r -> {
            JsonObject u = r.user();
            return r.ok(collection(st, u, r.s("id")) != null ? 1 : 0);
        });
        s.post("api-app/v1/policyProjectCollection", r -> {
            JsonObject u = r.user();
            JsonObject c = collection(st, u, r.s("infoId"));
            if (c != null) {
                st.collections.remove(c);
                c.addProperty("isCollect", 0);
                return r.ok(c);
            }
            c = new JsonObject();
            c.addProperty("baseId", st.nextId("F"));
            c.addProperty("userId", str(u, "userid"));
            c.addProperty("infoId", r.s("infoId"));
            c.addProperty("policyType", r.s("policyType"));
            c.addProperty("collectTime", Store.now());
            st.collections.add(c);
            JsonObject o = c.deepCopy();
            o.addProperty("isCollect", 1);
            return r.ok(o);
        });
        for (int n = 1; n <= 3; n++) {
            String type = String.valueOf(n);
            s.get("api-app/v1/policyProjectCollection/findPolicyProjectCollectionListPage" + n, r -> {
                JsonObject u = r.user();
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : st.collections) {
                    if (!str(c, "userId").equals(str(u, "userid")) || !type.equals(str(c, "policyType"))) continue;
                    JsonObject item = collected(st, type, str(c, "infoId"));
                    if (item == null || !contains(item, r.s("policyName"), "title", "policyTitle")) continue;
                    item.addProperty("baseId", str(c, "baseId"));
                    item.addProperty("infoId", str(c, "infoId"));
                    l.add(item);
                }
                Collections.reverse(l);
                return r.ok(page(l, r));
            });
        }
        s.delete("api-app/v1/policyProjectCollection/{id}", r -> {
            JsonObject u = r.user();
            Set<String> ids = Store.ids(r.s("id"));
            int before = st.collections.size();
            st.collections.removeIf(c -> ids.contains(str(c, "baseId")) && str(c, "userId").equals(str(u, "userid")));
            return before == st.collections.size() ? r.fail("收藏不存在") : r.reply(0, "删除成功", "删除成功");
        });

        // ---- reminders (type 1 in-app, 2 SMS, 3 mail, 4 phone) and messages
        s.get("api-app/v1/projectRemindApp/isRemindVo", r -> {
            JsonObject u = r.user(), o = new JsonObject();
            for (int t = 1; t <= 4; t++) o.addProperty(REMIND_KEYS[t], remind(st, u, r.s("projectId"), String.valueOf(t)) != null ? "1" : "0");
            return r.ok(o);
        });
        s.post("api-app/v1/projectRemindApp/addRemind", r -> {
            JsonObject u = r.user();
            JsonObject p = st.byId("projects", r.s("projectId"));
            if (p == null) return r.fail("项目不存在");
            if (!"1".equals(str(p, "reportType"))) return r.fail("该项目无申报截止时间，无需提醒");
            if (remind(st, u, r.s("projectId"), r.s("type")) != null) return r.ok("已设置提醒");
            JsonObject m = new JsonObject();
            m.addProperty("baseId", st.nextId("R"));
            m.addProperty("userId", str(u, "userid"));
            m.addProperty("projectId", r.s("projectId"));
            m.addProperty("type", r.s("type"));
            st.reminds.add(m);
            JsonObject row = st.projectRow(p);
            String text = "您关注的项目“" + str(p, "title") + "”将于" + str(row, "endDate") + "截止申报，距截止还有" + str(row, "reportDay") + "天，请及时申报。";
            if ("1".equals(r.s("type"))) message(st, str(u, "userid"), str(p, "baseId"), "0", "申报提醒：" + str(p, "title"), text);
            else if ("2".equals(r.s("type")) && !str(u, "phone").isEmpty()) UserRoutes.text(st, str(u, "phone"), text); // mail and phone reminders are only recorded
            return r.ok("设置成功");
        });
        s.delete("api-app/v1/projectRemindApp/deleteRemindByProjectId", r -> {
            JsonObject u = r.user();
            JsonObject m = remind(st, u, r.s("projectId"), r.s("type"));
            if (m == null) return r.fail("未设置该提醒");
            st.reminds.remove(m);
            return r.ok("已取消提醒");
        });
        s.get("api-app/v1/projectRemindApp/myProjectListByPage", r -> {
            JsonObject u = r.user();
            Map<String, List<String>> byProject = new LinkedHashMap<>();
            for (JsonObject m : st.reminds)
                if (str(m, "userId").equals(str(u, "userid"))) byProject.computeIfAbsent(str(m, "projectId"), k -> new ArrayList<>()).add(str(m, "baseId"));
            List<JsonObject> l = st.projects(p -> byProject.containsKey(str(p, "baseId"))
                    && (r.s("projectType").isEmpty() || r.s("projectType").equals(str(p, "projectType"))) && contains(p, r.s("title"), "title"));
            for (JsonObject p : l) p.addProperty("remindId", String.join(",", byProject.get(str(p, "baseId"))));
            return r.ok(page(l, r));
        });
        s.delete("api-app/v1/projectRemindApp/deleteReminds", r -> {
            JsonObject u = r.user();
            Set<String> ids = Store.ids(r.s("baseIds"));
            st.reminds.removeIf(m -> ids.contains(str(m, "baseId")) && str(m, "userId").equals(str(u, "userid")));
            return r.reply(0, "删除成功", "删除成功");
        });
        s.get("api-app/v1/projectRemindApp/remindCount", r -> {
            JsonObject u = r.user();
            return r.ok(st.messages.stream().filter(m -> str(m, "userId").equals(str(u, "userid")) && "0".equals(str(m, "isRead"))).count());
        });
        s.get("api-app/v1/projectRemindApp/remindListByPage", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = st.messages.stream().filter(m -> str(m, "userId").equals(str(u, "userid"))).collect(Collectors.toList());
            Collections.reverse(l);
            return r.ok(page(l, r));
        });
        s.get("api-app/v1/projectRemindApp/read", r -> {
            JsonObject u = r.user();
            for (JsonObject m : st.messages)
                if (str(m, "baseId").equals(r.s("baseId")) && str(m, "userId").equals(str(u, "userid"))) {
                    m.addProperty("isRead", "1");
                    return r.ok(m);
                }
            return r.fail("消息不存在");
        });

        // ---- subscriptions
        s.post("api-app/v1/zcSubscription", r -> {
            JsonObject u = r.user();
            JsonElement sons = r.json.get("sonDtoList");
            if (sons == null || !sons.isJsonArray() || sons.getAsJsonArray().size() == 0) return r.fail("请至少选择一个标签");
            JsonObject sub = new JsonObject();
            String id = st.nextId("S");
            sub.addProperty("baseId", id);
            sub.addProperty("userId", str(u, "userid"));
            sub.addProperty("projectType", r.s("projectType"));
            JsonArray list = new JsonArray();
            for (JsonElement e : sons.getAsJsonArray()) {
                JsonObject son = e.getAsJsonObject().deepCopy();
                son.addProperty("baseId", st.nextId("SV"));
                son.addProperty("subId", id);
                son.addProperty("baseCreateTime", Store.now());
                list.add(son);
            }
            sub.add("sonVoList", list);
            st.subscriptions.add(sub);
            return r.ok("订阅成功");
        });
        s.get("api-app/v1/zcSubscription/zcSubscriptionListPage", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sub : st.subscriptions)
                if (str(sub, "userId").equals(str(u, "userid")) && (r.s("projectType").isEmpty() || r.s("projectType").equals(str(sub, "projectType")))) {
                    JsonObject o = sub.deepCopy();
                    o.addProperty("num", subscribed(st, sub).size());
                    l.add(o);
                }
            Collections.reverse(l);
            return r.ok(page(l, r));
        });
        s.post("api-app/v1/zcSubscription/zcDetailsListPage", r -> {
            JsonObject u = r.user();
            JsonObject sub = subscription(st, u, r.s("baseId"));
            return sub == null ? r.fail("订阅不存在") : r.ok(page(subscribed(st, sub), r));
        });
        s.delete("api-app/v1/zcSubscription/{id}", r -> {
            JsonObject sub = subscription(st, r.user(), r.s("id"));
            if (sub == null) return r.fail("订阅不存在");
            st.subscriptions.remove(sub);
            return r.reply(0, "删除成功", "删除成功");
        });

        // ---- zones a user collects
        s.post("api-app/v1/policyAreaPunishApp/collect", r -> {
            JsonObject u = r.user();
            if (st.byId("zones", r.s("areaId")) == null) return r.fail("专区不存在");
            for (JsonObject c : st.zoneCollects)
                if (str(c, "areaId").equals(r.s("areaId")) && str(c, "userId").equals(str(u, "userid"))) return r.fail("已收藏该专区");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId("Z"));
            c.addProperty("areaId", r.s("areaId"));
            c.addProperty("userId", str(u, "userid"));
            st.zoneCollects.add(c);
            return r.ok("收藏成功");
        });
        s.post("api-app/v1/policyAreaPunishApp/myArea", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.zoneCollects) {
                JsonObject z = st.byId("zones", str(c, "areaId"));
                if (z == null || !str(c, "userId").equals(str(u, "userid")) || !contains(z, r.s("areaTitle"), "areaTitle")
                        || !r.s("areaType").isEmpty() && !r.s("areaType").equals(str(z, "areaType"))) continue;
                JsonObject o = PolicyRoutes.zoneRow(st, z);
                o.addProperty("id", str(c, "id"));
                l.add(o);
            }
            return r.ok(page(l, r));
        });
        s.get("api-app/v1/policyAreaPunishApp/delMyArea", r -> {
            JsonObject u = r.user();
            Set<String> ids = Store.ids(r.s("id"));
            st.zoneCollects.removeIf(c -> ids.contains(str(c, "id")) && str(c, "userId").equals(str(u, "userid")));
            return r.reply(0, "删除成功", "删除成功");
        });

        // ---- consultations: SMS check for guests, an answer from the knowledge base
        s.get("api-app/v1/clientAsk/sendMsg", r -> {
            if (!r.s("phone").matches(UserRoutes.PHONE)) return r.fail("请输入正确的手机号");
            return r.ok(UserRoutes.sendSms(st, r.s("phone")));
        });
        s.get("api-app/v1/clientAsk/getSessionCode", r -> {
            String code = st.sms.get(r.s("phone"));
            return code != null && code.equals(r.s("msgCode")) ? r.ok("验证通过") : r.fail("短信验证码错误");
        });
        s.post("api-app/v1/clientAsk", r -> {
            JsonObject u = r.token().isEmpty() ? null : r.user();
            if (r.s("content").trim().isEmpty()) return r.fail("请输入咨询内容");
            if (u == null && !UserRoutes.checkSms(st, r.s("phone"), r.s("msg"))) return r.fail("短信验证码错误");
            JsonObject c = new JsonObject();
            c.addProperty("baseId", st.nextId("A"));
            c.addProperty("userId", u != null ? str(u, "userid") : "");
            c.addProperty("phone", u != null ? str(u, "phone") : r.s("phone"));
            c.addProperty("title", r.s("title"));
            c.addProperty("content", r.s("content"));
            c.addProperty("askContent", r.s("content"));
            c.addProperty("infoId", r.s("infoId"));
            c.addProperty("askTime", Store.now());
            c.addProperty("answerId", st.nextId("AN"));
            c.addProperty("answerContent", answer(st, r.s("content"), r.s("deptId")));
            c.addProperty("answerTime", Store.now());
            c.addProperty("scope", "0");
            st.consults.add(c);
            JsonObject owner = u != null ? u : st.userByPhone(r.s("phone"));
            if (owner != null) message(st, str(owner, "userid"), r.s("infoId"), "1", "咨询答复：" + r.s("title"), str(c, "answerContent"));
            return r.ok("提交成功");
        });
        s.get("api-app/v1/clientAsk/findClientAskAndAnswerPage", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = st.consults.stream().filter(c -> mine(c, u) && contains(c, r.s("title"), "title", "content")).collect(Collectors.toList());
            Collections.reverse(l);
            return r.ok(page(l, r));
        });
        s.get("api-app/v1/clientAsk/answerScope", r -> {
            JsonObject u = r.user();
            for (JsonObject c : st.consults)
                if (mine(c, u) && str(c, "answerId").equals(r.s("answerId"))) {
                    int scope = r.i("scope", -1);
                    if (scope < 1 || scope > 5) return r.fail("评分应为1到5星");
                    c.addProperty("scope", String.valueOf(scope));
                    return r.reply(0, "评价成功", "评价成功");
                }
            return r.fail("答复不存在");
        });
        s.delete("api-app/v1/clientAsk/{id}", r -> {
            JsonObject u = r.user();
            Set<String> ids = Store.ids(r.s("id"));
            st.consults.removeIf(c -> ids.contains(str(c, "baseId")) && mine(c, u));
            return r.reply(0, "删除成功", "删除成功");
        });

        // ---- feedback on projects and drafts (1 like, 2 complaint, 3 suggestion)
        s.post("api-app/v1/projectApp/feedBackByProjectId", r -> r.ok(feedbackCounts(st, r.s("baseId"))));
        s.post("api-app/v1/projectApp/assess", r -> {
            JsonObject u = r.user();
            if (!"1".equals(r.s("backType")) && r.s("backContent").trim().isEmpty()) return r.fail("请输入反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("baseId", st.nextId("B"));
            f.addProperty("projectId", r.s("projectId"));
            f.addProperty("backType", r.s("backType"));
            f.addProperty("telephone", r.s("telephone").isEmpty() ? str(u, "phone") : r.s("telephone"));
            f.addProperty("backContent", r.s("backContent"));
            f.addProperty("backDate", Store.now());
            f.addProperty("isDisplay", "0"); // shown after review
            st.feedbacks.add(f);
            return r.ok("提交成功");
        });
        s.post("api-app/v1/projectApp/feedBackListPage", r -> r.ok(page(st.feedbacks.stream()
                .filter(f -> str(f, "projectId").equals(r.s("projectId")) && "1".equals(str(f, "isDisplay"))
                        && (r.s("backType").isEmpty() || r.s("backType").equals(str(f, "backType"))))
                .collect(Collectors.toList()), r)));

        // ---- evaluation questionnaire on the projects a user follows
        s.get("api-qindao/v1/projectQuestionnaire/initPage", r -> {
            JsonObject u = r.user();
            return r.ok(!st.refused.contains(str(u, "userid")) && questionnaires(st, u).size() > 0 ? "1" : "0");
        });
        s.get("api-qindao/v1/refuseTimes/refuse", r -> {
            st.refused.add(str(r.user(), "userid"));
            return r.ok("1");
        });
        s.get("api-qindao/v1/projectQuestionnaire/qryQuestions", r -> r.ok(questionnaires(st, r.user())));
        s.post("api-qindao/v1/answer/addAnswers", r -> {
            JsonObject u = r.user();
            JsonElement list = r.json.get("answerDto");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) return r.fail("请选择评价！");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("userId", str(u, "userid"));
                st.answers.add(a);
            }
            return r.ok("提交成功");
        });

        // ---- intelligent Q&A (as written, the app asks companyInfoApp/searchName)
        BackendServer.Handler qa = r -> {
            String q = r.s("name").isEmpty() ? r.s("title") : r.s("name");
            String session = r.s("AliSessionId").isEmpty() ? UUID.randomUUID().toString() : r.s("AliSessionId");
            JsonArray a = new JsonArray();
            for (JsonObject k : st.objects("knowledge"))
                for (JsonElement kw : k.getAsJsonArray("keywords"))
                    if (a.size() == 0 && q.contains(kw.getAsString())) a.add(qaItem("5", str(k, "baseId"), str(k, "title"), str(k, "content"), session));
            if (a.size() > 0) return r.ok(a);
            List<Object[]> hits = new ArrayList<>();
            for (JsonObject d : st.objects("docs")) hits.add(new Object[]{score(q, str(d, "policyTitle")), qaItem("1", str(d, "baseId"), str(d, "policyTitle"), "", session)});
            for (JsonObject p : st.objects("projects")) hits.add(new Object[]{score(q, str(p, "title") + str(p, "keyWords")), qaItem("2", str(p, "baseId"), str(p, "title"), "", session)});
            for (JsonObject z : st.objects("zones")) hits.add(new Object[]{score(q, str(z, "areaTitle")), qaItem("3", str(z, "baseId"), str(z, "areaTitle"), "", session)});
            for (JsonObject k : st.objects("knowledge")) hits.add(new Object[]{score(q, str(k, "title")), qaItem("4", str(k, "baseId"), str(k, "title"), str(k, "content"), session)});
            hits.removeIf(h -> (int) h[0] == 0);
            hits.sort((x, y) -> (int) y[0] - (int) x[0]);
            for (int i = 0; i < Math.min(5, hits.size()); i++) a.add((JsonObject) hits.get(i)[1]);
            return r.ok(a);
        };
        s.get("api-app/v1/companyInfoApp/searchName", qa);
        s.get("api-app/v1/policyRoboot/answer", qa);
    }

    // ---- helpers

    static JsonObject collection(Store st, JsonObject u, String infoId) {
        for (JsonObject c : st.collections) if (str(c, "infoId").equals(infoId) && str(c, "userId").equals(str(u, "userid"))) return c;
        return null;
    }

    /** The collected item as its list shows it. */
    static JsonObject collected(Store st, String type, String id) {
        if ("1".equals(type)) {
            JsonObject d = st.byId("docs", id);
            if (d == null) return null;
            JsonObject o = PolicyRoutes.doc(st, d);
            o.addProperty("cityName", str(d, "city"));
            o.addProperty("themeName", str(d, "policyTheme").isEmpty() ? str(d, "useType") : str(d, "policyTheme"));
            return o;
        }
        if ("2".equals(type)) { JsonObject p = st.byId("projects", id); return p == null ? null : st.projectRow(p); }
        JsonObject c = st.byId("columns", id);
        return c == null ? null : PolicyRoutes.column(st, c);
    }

    static JsonObject remind(Store st, JsonObject u, String projectId, String type) {
        for (JsonObject m : st.reminds)
            if (str(m, "userId").equals(str(u, "userid")) && str(m, "projectId").equals(projectId) && str(m, "type").equals(type)) return m;
        return null;
    }

    static void message(Store st, String userId, String projectId, String dataType, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("baseId", st.nextId("M"));
        m.addProperty("userId", userId);
        m.addProperty("projectId", projectId);
        m.addProperty("dataType", dataType);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("remindTime", Store.now());
        m.addProperty("isRead", "0");
        st.messages.add(m);
    }

    static JsonObject subscription(Store st, JsonObject u, String id) {
        for (JsonObject sub : st.subscriptions) if (str(sub, "baseId").equals(id) && str(sub, "userId").equals(str(u, "userid"))) return sub;
        return null;
    }

    /** Projects of the subscription's type fitting every chosen group (any tag within a group). */
    static List<JsonObject> subscribed(Store st, JsonObject sub) {
        Map<String, String> field = new HashMap<>();
        field.put("QD_QYSX", "compAttribute"); field.put("QD_QYGM", "compScale"); field.put("QD_ZCZT", "theme");
        field.put("QD_SYHY", "industry"); field.put("QD_ZCSYLX", "useType"); field.put("QD_TSRQ", "specialPerson");
        Map<String, String> wanted = new HashMap<>();
        for (JsonElement e : sub.getAsJsonArray("sonVoList"))
            wanted.merge(str(e.getAsJsonObject(), "elementClassify"), str(e.getAsJsonObject(), "elementId"), (a, b) -> a + "," + b);
        String[] years = {"", "0,3", "3,5", "5,10", "10"};
        return st.projects(p -> {
            if (!str(p, "projectType").equals(str(sub, "projectType"))) return false;
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                if ("QD_ZCDJ".equals(w.getKey())) { if (!Store.ids(w.getValue()).contains(str(p, "level"))) return false; }
                else if ("CZZQ".equals(w.getKey())) {
                    boolean any = false;
                    for (String id : Store.ids(w.getValue())) any |= id.matches("[1-4]") && Store.fitsYears(p, years[Integer.parseInt(id)]);
                    if (!any) return false;
                } else if (field.containsKey(w.getKey()) && !fits(p, field.get(w.getKey()), w.getValue())) return false;
            }
            return true;
        });
    }

    static boolean mine(JsonObject c, JsonObject u) {
        return str(c, "userId").equals(str(u, "userid")) || !str(u, "phone").isEmpty() && str(c, "phone").equals(str(u, "phone"));
    }

    static String answer(Store st, String q, String deptId) {
        for (JsonObject k : st.objects("knowledge"))
            for (JsonElement kw : k.getAsJsonArray("keywords")) if (q.contains(kw.getAsString())) return str(k, "content");
        String dept = "";
        for (JsonObject d : st.objects("depts")) if (str(d, "baseId").equals(deptId)) dept = str(d, "baseName");
        return "您好，您的咨询已收到并转交" + (dept.isEmpty() ? "相关部门" : dept) + "办理，工作人员将在3个工作日内与您联系，也可拨打12345政务服务热线咨询。";
    }

    static JsonArray feedbackCounts(Store st, String projectId) {
        JsonArray a = new JsonArray();
        for (String t : new String[]{"1", "2", "3"}) {
            JsonObject o = new JsonObject();
            o.addProperty("backType", t);
            o.addProperty("backTypeNum", st.feedbacks.stream().filter(f -> str(f, "projectId").equals(projectId) && t.equals(str(f, "backType"))).count());
            a.add(o);
        }
        return a;
    }

    /** One questionnaire per followed (reminded) project the user has not yet answered. */
    static JsonArray questionnaires(Store st, JsonObject u) {
        JsonArray a = new JsonArray();
        Set<String> done = st.answers.stream().filter(x -> str(x, "userId").equals(str(u, "userid"))).map(x -> str(x, "projectId")).collect(Collectors.toSet());
        Set<String> followed = st.reminds.stream().filter(m -> str(m, "userId").equals(str(u, "userid"))).map(m -> str(m, "projectId")).collect(Collectors.toSet());
        for (String pid : followed) {
            JsonObject p = st.byId("projects", pid);
            if (p == null || done.contains(pid)) continue;
            JsonObject q = new JsonObject();
            q.addProperty("projectId", pid);
            q.addProperty("projectName", str(p, "title"));
            JsonArray qs = new JsonArray();
            for (JsonElement e : st.list("questions")) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                x.addProperty("projectId", pid);
                qs.add(x);
            }
            q.add("questionns", qs);
            a.add(q);
        }
        return a;
    }

    static JsonObject qaItem(String parentType, String baseId, String title, String content, String session) {
        JsonObject o = new JsonObject();
        o.addProperty("parentType", parentType);
        o.addProperty("baseId", baseId);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("sessionId", session);
        return o;
    }

    /** Shared two-character pieces of the question and the text. */
    static int score(String q, String text) {
        int n = 0;
        for (int i = 0; i + 2 <= q.length(); i++) if (text.contains(q.substring(i, i + 2))) n++;
        return n;
    }
}
