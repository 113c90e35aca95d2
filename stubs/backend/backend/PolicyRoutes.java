package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.Store.contains;
import static backend.Store.fits;
import static backend.Store.fitsYears;
import static backend.Store.page;
import static backend.Store.str;

/** Public content: dictionaries, projects (calendar), documents, zones, columns, notices, home page. */
class PolicyRoutes {

    static void register(BackendServer s) {
        Store st = s.store;

        s.post("api-qindao/v1/sysDictData/listDict", r -> r.ok(st.dict(r.s("typeNo"))));
        s.post("api-app/v1/sysDeptApp/getDeptByCityId", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject d : st.objects("depts")) if (r.s("cityId").isEmpty() || r.s("cityId").equals(str(d, "cityId"))) a.add(d);
            return r.ok(a);
        });

        // ---- app shell: versions, notices, pages, files
        s.get("api-qindao/v1/android/ver/list", r -> {
            List<JsonObject> v = st.objects("versions");
            v.sort(Comparator.comparingInt((JsonObject o) -> o.get("vercode").getAsInt()).reversed());
            JsonArray a = new JsonArray();
            v.forEach(a::add);
            return BackendServer.Raw.json(a);
        });
        s.get("apk/{name}", r -> new BackendServer.Raw("application/vnd.android.package-archive", apk(r.s("name"))));
        s.post("api-app/v1/noticeApp/getSysOperationNotice", r -> r.ok(st.data.get("sysNotice")));
        s.get("page/{name}", r -> html(st, r.s("name").replace(".html", "")));
        s.get("fuchi-wx", r -> html(st, "report"));
        s.get("media/{name}", r -> media(st, r.s("name")));
        s.get("qr", r -> new BackendServer.Raw("image/png", UserRoutes.qr(r.s("text"), 200)));
        s.get("api-app/v1/informationManager/getInfo", r -> r.ok(st.data.get("info")));

        // ---- home page
        s.post("api-app/v1/projectApp/hotKeyWordsList", r -> {
            JsonArray a = st.data.getAsJsonObject("hotKeys").getAsJsonArray(r.s("projectType"));
            return r.ok(a == null ? new JsonArray() : a);
        });
        s.get("v1/homead/getShowInterface", r -> {
            JsonObject o = new JsonObject();
            o.add("result", st.list("tools"));
            return o;
        });
        s.get("api-app/v1/labelInfoApp/homeTab", r -> {
            JsonObject o = new JsonObject();
            if ("0".equals(r.s("type"))) {
                o.add("enterpriseSizeList", tags(st, "QD_QYGM"));
                o.add("policyThemeList", tags(st, "QD_ZCZT"));
            } else {
                o.add("policyTypesList", tags(st, "QD_ZCSYLX"));
                o.add("crowdList", tags(st, "QD_TSRQ"));
            }
            return r.ok(o);
        });
        s.post("api-app/v1/labelInfoApp/addLabel", r -> {
            String name = r.s("labelName").trim();
            if (name.isEmpty()) return r.fail("请输入标签名称");
            st.labels.add(name);
            return r.ok(name);
        });
        s.get("api-app/v1/index/preview", r -> {
            JsonObject base = st.data.getAsJsonObject("previewBase"), o = new JsonObject();
            int docs = st.list("docs").size(), projects = st.list("projects").size();
            o.addProperty("policyProjectTotalCount", String.valueOf(docs + projects));
            o.addProperty("policyCount", String.valueOf(docs));
            o.addProperty("projectCount", String.valueOf(projects));
            o.addProperty("companyCount", String.valueOf(base.get("companyCount").getAsInt() + st.companies.size()));
            o.addProperty("userCount", String.valueOf(base.get("userCount").getAsInt() + st.users.size()));
            o.addProperty("monthMatchCount", String.valueOf(base.get("monthMatchCount").getAsInt() + st.calcs.size()));
            return r.ok(o);
        });
        s.get("api-app/v1/noticeApp/indexInfo", r -> r.ok(st.list("news")));
        s.post("api-app/v1/noticeApp/noticeList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject n : st.objects("news"))
                if ((r.s("type").isEmpty() || r.s("type").equals(str(n, "type"))) && contains(n, r.s("title"), "title")) a.add(n);
            return r.ok(a);
        });
        s.get("api-app/v1/noticeApp/noticeDetail", r -> {
            JsonObject n = st.byId("notices", r.s("baseId"));
            return n == null ? r.fail("公告不存在") : r.ok(n);
        });
        // the tag window shows once per device
        s.get("api-app/v1/index/indexWindow", r -> {
            String mac = r.s("macId");
            if (mac.isEmpty() || st.windowShown.contains(mac)) return BackendServer.Req.reply(1, "无需弹窗", null);
            st.windowShown.add(mac);
            return r.ok("1");
        });

        // ---- matching
        s.post("api-app/v1/policyMatchApp/companyList", r -> {
            JsonObject u = r.user();
            return r.ok(page(st.matchCompany(st.companies.get(str(u, "companyId"))), r));
        });
        s.post("api-app/v1/policyMatchApp/personalList", r -> r.ok(page(st.matchPerson(r.user()), r)));
        s.post("api-app/v1/policyMatchApp/companyLabelListPage", r -> r.ok(page(sorted(st.projects(p -> "1".equals(str(p, "projectType"))
                && fits(p, "compScale", r.s("compScales")) && fits(p, "theme", r.s("policyThemes"))), r.s("mindSort")), r)));
        s.post("api-app/v1/policyMatchApp/personalLabelList", r -> r.ok(page(st.projects(p -> "2".equals(str(p, "projectType"))
                && fits(p, "specialPerson", r.s("crowds")) && fits(p, "useType", r.s("policyTypes"))), r)));
        s.post("api-app/v1/policyMatchApp/previewMatchRet", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = "1".equals(r.s("type")) ? st.matchCompany(st.companies.get(str(u, "companyId"))) : st.matchPerson(u);
            return r.ok(matchSummary(l));
        });
        s.put("api-app/v1/policyMatchApp", r -> {
            String uuid = r.s("uuid").isEmpty() ? UUID.randomUUID().toString() : r.s("uuid");
            st.calcs.put(uuid, r.json.deepCopy());
            return r.ok(uuid);
        });
        s.get("api-app/v1/policyMatchApp/policyCalc", r -> {
            JsonObject c = st.calcs.get(r.s("uuid"));
            return c == null ? r.fail("计算记录不存在") : r.ok(page(calc(st, c), r));
        });
        s.get("api-app/v1/policyMatchApp/{uuid}", r -> {
            JsonObject c = st.calcs.get(r.s("uuid"));
            if (c == null) return r.fail("计算记录不存在");
            JsonObject o = matchSummary(calc(st, c));
            JsonArray names = new JsonArray();
            String[][] picked = {{"city", "QD_ZCDJ"}, {"compAttr", "QD_QYSX"}, {"compScale", "QD_QYGM"}, {"policyTheme", "QD_ZCZT"}, {"policyIndustry", "QD_SYHY"}};
            for (String[] k : picked) for (String id : Store.ids(str(c, k[0]))) names.add(st.dictName(k[1], id));
            o.add("dictList", names);
            String years = str(c, "buildYear"); // shown as a tag: "3,5" reads 3-5年
            o.addProperty("buildYear", years.equals("T") ? "10年及以上" : years.isEmpty() ? "" : years.replace(",", "-") + "年");
            return r.ok(o);
        });

        // ---- calendar (projects)
        s.post("api-app/v1/projectApp/listByProjectType", r -> {
            String kw = r.s("keyWords").isEmpty() ? r.s("title") : r.s("keyWords");
            List<JsonObject> l = st.projects(p -> r.s("projectType").equals(str(p, "projectType"))
                    && (r.s("city").isEmpty() || r.s("city").equals(str(p, "level"))) && fits(p, "sendingGovIds", r.s("sendingGov"))
                    && fits(p, "theme", r.s("theme")) && fits(p, "compAttribute", r.s("compAttribute")) && fits(p, "compScale", r.s("compScale"))
                    && fits(p, "industry", r.s("industry")) && fits(p, "crowd", r.s("crowd")) && fitsYears(p, r.s("buildYear"))
                    && fits(p, "useType", r.s("useType")) && fits(p, "specialPerson", r.s("specialPerson"))
                    && contains(p, kw, "title", "keyWords"));
            return r.ok(page(sorted(l, r.s("mindSort")), r));
        });
        s.post("api-app/v1/projectApp/getProjectPunishInfo", r -> {
            JsonObject p = st.byId("projects", r.s("baseId"));
            return p == null ? r.fail("项目不存在") : r.ok(st.projectRow(p));
        });
        for (String path : new String[]{"api-app/v1/projectApp/getLookNum", "api-app/v1/policyPunishApp/getLookNum", "api-app/v1/policyAskOption/getLookNum"})
            s.post(path, r -> {
                st.views.merge(r.s("infoId"), 1, Integer::sum);
                return r.ok(st.views.get(r.s("infoId")));
            });

        for (String path : new String[]{"api-app/v1/projectApp/getShareNum", "api-app/v1/policyPunishApp/getPolicyShareNum"})
            s.post(path, r -> {
                st.shares.merge(r.s("baseId"), 1, Integer::sum);
                return r.ok(st.shares.get(r.s("baseId")));
            });

        // ---- documents
        s.post("api-app/v1/policyPunishApp/getPolicyPunishList", r -> r.ok(page(st.objects("docs").stream()
                .filter(d -> (r.s("policyType").isEmpty() || r.s("policyType").equals(str(d, "policyType")))
                        && (r.s("city").isEmpty() || r.s("city").equals(str(d, "level"))) && fits(d, "sendingGovId", r.s("sendingGov"))
                        && fits(d, "policyThemeId", r.s("policyTheme")) && fits(d, "useTypeId", r.s("useType"))
                        && contains(d, r.s("policyTitle"), "policyTitle"))
                .map(d -> doc(st, d)).collect(Collectors.toList()), r)));
        s.post("api-app/v1/policyPunishApp/getPolicyPunishInfo", r -> {
            JsonObject d = st.byId("docs", r.s("baseId"));
            return d == null ? r.fail("政策文件不存在") : r.ok(doc(st, d));
        });

        // ---- special columns and opinion drafts
        s.get("api-app/v1/specialColumn/findFrontListPage", r -> r.ok(page(st.objects("columns").stream()
                .filter(c -> (r.s("type").isEmpty() || r.s("type").equals(str(c, "articleType"))) && contains(c, r.s("title"), "title"))
                .map(c -> column(st, c)).collect(Collectors.toList()), r)));
        s.post("api-app/v1/specialColumn/getSpecialColumnInfo", r -> {
            JsonObject c = st.byId("columns", r.s("id"));
            return c == null ? r.fail("内容不存在") : r.ok(column(st, c));
        });
        s.post("api-app/v1/policyAskOption/getAskOptionList", r -> r.ok(page(st.objects("askOptions").stream()
                .filter(a -> (r.s("policyType").isEmpty() || r.s("policyType").equals(str(a, "policyType")))
                        && (r.s("city").isEmpty() || r.s("city").equals(str(a, "level"))) && fits(a, "sendingGovId", r.s("sendingGov"))
                        && fits(a, "policyThemeId", r.s("policyTheme")) && fits(a, "useTypeId", r.s("useType"))
                        && contains(a, r.s("policyTitle"), "policyTitle"))
                .map(a -> askOption(st, a)).collect(Collectors.toList()), r)));
        s.post("api-app/v1/policyAskOption/getPolicyAskOptionInfo", r -> {
            JsonObject a = st.byId("askOptions", r.s("baseId"));
            return a == null ? r.fail("征求意见不存在") : r.ok(askOption(st, a));
        });

        // ---- zones
        s.get("api-app/v1/policyAreaPunishApp/homePageNotLoggedAreaDisplay", r ->
                r.ok(toArray(zones(st, r.s("areaType"), "", null))));
        s.post("api-app/v1/policyAreaPunishApp/homeLoginAreaDisplay", r ->
                r.ok(toArray(zones(st, r.s("areaType"), "", profile(st, r.user(), r.s("areaType"))))));
        s.post("api-app/v1/policyAreaPunishApp/allPolicyAreaList", r -> r.ok(page(zones(st, r.s("areaType"), r.s("areaTitle"), null), r)));
        s.post("api-app/v1/policyAreaPunishApp/matchAreaList", r ->
                r.ok(page(zones(st, r.s("areaType"), r.s("areaTitle"), profile(st, r.user(), r.s("areaType"))), r)));
        s.post("api-app/v1/policyAreaPunishApp/getPolicyAreaByAreaCode", r -> {
            for (JsonObject z : st.objects("zones"))
                if (!r.s("areaCode").isEmpty() && r.s("areaCode").equalsIgnoreCase(str(z, "areaCode"))) return r.ok(zoneDetail(st, z, ""));
            return r.fail("专区码不存在，请核对后重试");
        });
        s.post("api-app/v1/policyAreaPunishApp/policyAreaDetail", r -> {
            JsonObject z = st.byId("zones", r.s("baseId"));
            JsonObject u = r.userOrNull();
            return z == null ? r.fail("专区不存在") : r.ok(zoneDetail(st, z, u != null ? str(u, "userid") : r.s("userId")));
        });
        s.post("api-app/v1/policyAreaContentManageApp/policyAreaDocListPage", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : zoneIds(st, r.s("areaId"), "docIds")) {
                JsonObject d = st.byId("docs", id);
                if (d != null) l.add(doc(st, d));
            }
            return r.ok(page(l, r));
        });
        s.post("api-app/v1/policyAreaContentManageApp/policyAreaProjectListPage", r -> {
            List<String> ids = zoneIds(st, r.s("areaId"), "projectIds");
            return r.ok(page(st.projects(p -> ids.contains(str(p, "baseId"))), r));
        });
        s.post("api-app/v1/policyAreaContentManageApp/policyAreaAskListPage", r -> {
            JsonObject z = st.byId("zones", r.s("areaId"));
            List<JsonObject> l = new ArrayList<>();
            if (z != null) for (JsonElement e : z.getAsJsonArray("asks")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("areaId", str(z, "baseId"));
                l.add(a);
            }
            return r.ok(page(l, r));
        });
    }

    // ---- helpers

    static JsonArray tags(Store st, String typeNo) {
        JsonArray a = new JsonArray();
        for (JsonElement e : st.dict(typeNo)) {
            JsonObject t = new JsonObject();
            t.addProperty("dictId", str(e.getAsJsonObject(), "baseId"));
            t.addProperty("dictName", str(e.getAsJsonObject(), "baseName"));
            a.add(t);
        }
        return a;
    }

    /** mindSort: 1 newest, 2 closing soonest, 3 highest reward, 4 opening soonest, 5 most viewed. */
    static List<JsonObject> sorted(List<JsonObject> l, String mindSort) {
        Comparator<JsonObject> c;
        switch (mindSort) {
            case "2": c = Comparator.comparing((JsonObject p) -> "已结束".equals(str(p, "reportStatus"))).thenComparing(p -> str(p, "endDate")); break;
            case "3": c = Comparator.comparingDouble((JsonObject p) -> Store.moneyWan(p)).reversed(); break;
            case "4": c = Comparator.comparing(p -> str(p, "startDate")); break;
            case "5": c = Comparator.comparingInt((JsonObject p) -> p.get("browseNum").getAsInt()).reversed(); break;
            default: c = Comparator.comparing((JsonObject p) -> str(p, "startDate")).reversed();
        }
        l.sort(c);
        return l;
    }

    static JsonObject matchSummary(List<JsonObject> l) {
        JsonObject o = new JsonObject();
        o.addProperty("matchNum", l.size());
        o.addProperty("matchMoney", l.stream().mapToDouble(Store::moneyWan).sum());
        o.addProperty("moneyUnit", "3");
        o.addProperty("matchDate", Store.today());
        return o;
    }

    /** Enterprise projects fitting the calculator's chosen tags. */
    static List<JsonObject> calc(Store st, JsonObject c) {
        return st.projects(p -> "1".equals(str(p, "projectType"))
                && (str(c, "city").isEmpty() || Store.ids(str(c, "city")).contains(str(p, "level")) || !str(p, "level").matches("\\d+"))
                && fits(p, "compAttribute", str(c, "compAttr")) && fits(p, "compScale", str(c, "compScale"))
                && fits(p, "theme", str(c, "policyTheme")) && fits(p, "industry", str(c, "policyIndustry")) && fitsYears(p, str(c, "buildYear")));
    }

    static JsonObject doc(Store st, JsonObject d) {
        JsonObject o = d.deepCopy();
        o.addProperty("browseNum", views(st, d));
        o.addProperty("projectId", str(d, "baseId"));
        o.addProperty("projectTitle", str(d, "policyTitle"));
        o.addProperty("title", str(d, "policyTitle"));
        o.addProperty("ptype", str(d, "policyType"));
        return o;
    }

    static JsonObject column(Store st, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("views", views(st, c));
        return o;
    }

    static JsonObject askOption(Store st, JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("browseNum", views(st, a));
        o.add("feedBackCountNumVoList", MineRoutes.feedbackCounts(st, str(a, "baseId")));
        return o;
    }

    static int views(Store st, JsonObject o) {
        return st.views.getOrDefault(str(o, "baseId"), 0) + (o.has("browseBase") ? o.get("browseBase").getAsInt() : 0);
    }

    /** The profile a zone list is matched against: the company (areaType 1) or the user (2). */
    static JsonObject profile(Store st, JsonObject u, String areaType) {
        if (!"1".equals(areaType)) return u;
        JsonObject c = st.companies.get(str(u, "companyId"));
        return c == null ? new JsonObject() : c;
    }

    static List<JsonObject> zones(Store st, String areaType, String title, JsonObject profile) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject z : st.objects("zones")) {
            if (!areaType.isEmpty() && !areaType.equals(str(z, "areaType")) || !contains(z, title, "areaTitle")) continue;
            if (profile != null && !(fits(z, "industry", str(profile, "industrys")) && fits(z, "compScale", str(profile, "compScale"))
                    && fits(z, "specialPerson", str(profile, "belongGroup")) && fits(z, "useType", str(profile, "policyTypes")))) continue;
            l.add(zoneRow(st, z));
        }
        return l;
    }

    static JsonObject zoneRow(Store st, JsonObject z) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"baseId", "areaTitle", "areaDesc", "areaCode"}) o.addProperty(k, str(z, k));
        long n = st.zoneCollects.stream().filter(c -> str(c, "areaId").equals(str(z, "baseId"))).count();
        o.addProperty("collectNum", z.get("collectBase").getAsInt() + n);
        return o;
    }

    static JsonObject zoneDetail(Store st, JsonObject z, String userId) {
        JsonObject o = zoneRow(st, z);
        o.addProperty("qrCodeUrl", "{base}qr?text=" + str(z, "areaCode"));
        o.addProperty("reportLink", "{base}page/zone.html?id=" + str(z, "baseId"));
        o.addProperty("collectFlag", st.zoneCollects.stream().anyMatch(c -> str(c, "areaId").equals(str(z, "baseId")) && str(c, "userId").equals(userId)));
        o.addProperty("projectCount", z.getAsJsonArray("projectIds").size());
        o.addProperty("fileCount", z.getAsJsonArray("docIds").size());
        o.addProperty("askCount", z.getAsJsonArray("asks").size());
        return o;
    }

    static List<String> zoneIds(Store st, String areaId, String field) {
        List<String> l = new ArrayList<>();
        JsonObject z = st.byId("zones", areaId);
        if (z != null) for (JsonElement e : z.getAsJsonArray(field)) l.add(e.getAsString());
        return l;
    }

    static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static Object html(Store st, String name) {
        JsonElement body = st.data.getAsJsonObject("pages").get(name);
        if (body == null) return new BackendServer.Raw(404, "text/plain;charset=utf-8", "no page".getBytes(StandardCharsets.UTF_8));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + body.getAsString() + "</body></html>";
        return new BackendServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Images are drawn; audio is a short generated tone (WAV); videos are files in media/ beside data.json. */
    static Object media(Store st, String name) throws Exception {
        Path video = st.dir.resolve("media").resolve(name);
        if (name.endsWith(".mp4") && Files.exists(video)) return new BackendServer.Raw("video/mp4", Files.readAllBytes(video));
        if (name.endsWith(".png")) return new BackendServer.Raw("image/png", UserRoutes.png(name.replace(".png", ""), 320, 180, 24));
        if (name.endsWith(".wav")) {
            int rate = 8000, n = rate; // one second, 440 Hz
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("RIFF".getBytes()); le(out, 36 + n, 4); out.write("WAVEfmt ".getBytes());
            le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, rate, 4); le(out, rate, 4); le(out, 1, 2); le(out, 8, 2);
            out.write("data".getBytes()); le(out, n, 4);
            for (int i = 0; i < n; i++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate)));
            return new BackendServer.Raw("audio/wav", out.toByteArray());
        }
        return new BackendServer.Raw(404, "text/plain;charset=utf-8", "no media".getBytes(StandardCharsets.UTF_8));
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }

    /** The update package the version list points at: a zip with a manifest naming the version. */
    static byte[] apk(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.write(("Manifest-Version: 1.0\nCreated-By: backend\nName: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
