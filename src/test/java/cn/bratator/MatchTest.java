/*
 * Exercises policy matching against TestBackend. Company and personal users who have no profile
 * are sent by the match tab to a profile screen, which they fill through pickers, tag dialogs and
 * text fields before saving. After MainActivity resumes, they see the matched projects. Other
 * tests cover the refusal for a missing required field, an employee asking to join a company that
 * its administrator approves and then removes, the policy calculator, and the tag list a guest
 * sees. Static helpers find views by their text within a decor view, retry a picker or tag dialog
 * until its dictionary has arrived, and poll with TestBackend.waitFor until server replies show up
 * on screen.
 */
package cn.bratator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bratator.activity.homePage.PolicyCalculatorActivity;
import cn.bratator.activity.homePage.PolicyCalculatorDetailActivity;
import cn.bratator.activity.homePage.PolicyMatchActivity;
import cn.bratator.activity.homePage.PolicyTagListActivity;
import cn.bratator.activity.mine.ManagerEmployeeActivity;
import cn.bratator.activity.mine.UpHoldEnterPriseInfo;
import cn.bratator.activity.mine.UpHoldPersonalInfo;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.DataCleanManager;
import cn.bratator.utils.SetMgr;
import cn.bratator.view.xtablayout.XTabLayout;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Policy matching, the profile screens, the calculator and the guests' tag list. */
@RunWith(AppTestRunner.class)
public class MatchTest {
    static {
        // Reading SERVER initialises TestBackend as this class loads.
        TestBackend.SERVER.port();
    }

    @Before
    public void firstBootDone() {
        // Cleared before each test, so every MainActivity built here starts past the first-boot
        // state.
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
    }

    /**
     * Posts the form to the backend's base URL plus the given path and blocks until the reply body
     * comes back as text.
     */
    private static String post(String url, FormBody form) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(TestBackend.SERVER.baseUrl() + url).post(form).build())
                .execute().body().string();
    }

    /** A company's legal person signs in through unified login: a ticket for usertype 2, then the app's callback. */
    static void signInCompany(String name, String creditCode) throws Exception {
        // Step one: the backend issues a ticket for a legal-person login (usertype 2), named by
        // company name and credit code. The ticket string is in obj.
        String ticket = JsonParser.parseString(post("api-uaa/v1/jis/ticket", new FormBody.Builder()
                .add("loginname", name).add("usertype", "2").add("creditCode", creditCode).build()))
                .getAsJsonObject().get("obj").getAsString();
        // Step two exchanges the ticket at the app's callback. The reply's obj carries
        // access_token and base_id.
        JsonObject obj = JsonParser.parseString(post("api-uaa/v1/oauth/sign/app/callback", new FormBody.Builder()
                .add("token", ticket).add("userType", "2").build())).getAsJsonObject().getAsJsonObject("obj");
        // Both values are stored under the keys the app reads, which leaves the app signed in
        // without any screen being used.
        SetMgr.PutString("token", obj.get("access_token").getAsString());
        SetMgr.PutString(Cmd.BASE_ID, obj.get("base_id").getAsString());
    }

    /** MainActivity with the home page on the enterprise (0) or personal (1) tab, then the match tab. */
    static PolicyMatchActivity openMatchTab(MainActivity main, int homeTab) {
        // As the tests use it, home tab 0 makes the match tab ask for company information and tab
        // 1 for personal information.
        XTabLayout tabs = main.getLocalActivityManager().getActivity("homePage").findViewById(R.id.xTablayout);
        tabs.getTabAt(homeTab).select();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.layout_policy_match).performClick();
        // The match tab runs in the LocalActivityManager under the id contacts.
        return (PolicyMatchActivity) main.getLocalActivityManager().getActivity("contacts");
    }

    static AlertDialog dialogSaying(String text) {
        // The message is read through String.valueOf, so a missing message becomes "null". An
        // empty text therefore matches any showing dialog.
        TestBackend.waitFor("dialog " + text, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<View> all(View root) {
        // Walks the tree depth first in pre-order, with the root included.
        List<View> l = new ArrayList<>();
        l.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) l.addAll(all(((ViewGroup) root).getChildAt(i)));
        return l;
    }

    static TextView withText(View root, String text) {
        // Hidden views are skipped, and the first shown match in tree order is returned.
        for (View v : all(root)) if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        throw new AssertionError("no view says " + text);
    }

    /** Taps a picker row, turns the wheel to the name (once its dictionary came) and confirms; returns the names offered. */
    static List<String> pick(Activity screen, int row, String name) {
        View decor = screen.getWindow().getDecorView();
        NumberPicker[] wheel = new NumberPicker[1];
        // Repeats until the name is offered. Each try taps the row and takes the last shown wheel
        // in the tree. If the dictionary has not arrived yet, the picker is closed with 取消 before
        // the next try.
        TestBackend.waitFor("choice " + name, () -> {
            screen.findViewById(row).performClick();
            for (View v : all(decor)) if (v instanceof NumberPicker && v.isShown()) wheel[0] = (NumberPicker) v;
            boolean there = Arrays.asList(wheel[0].getDisplayedValues()).contains(name);
            if (!there) withText(decor, "取消").performClick();
            return there;
        });
        List<String> names = Arrays.asList(wheel[0].getDisplayedValues());
        // setValue takes an index into the displayed names; for example, 崂山区 is index 3 of the
        // four districts.
        wheel[0].setValue(names.indexOf(name));
        withText(decor, "确定").performClick();
        return names;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        // The shadow clock moves a second ahead before every tap made through click().
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int rowCount(RecyclerView list) {
        // Zero measure specs are UNSPECIFIED. The fixed 1080 by 5000 layout makes the RecyclerView
        // bind its rows, so only rows that fit in 5000 pixels are counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getChildCount();
    }

    static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // rowCount runs on every pass of the loop, laying the list out again each time.
        for (int i = 0; i < rowCount(list); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title view are left out, so the result can be shorter than
            // rowCount.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void companyWithoutProfileIsSentToEnterpriseInfoThenSeesMatchedProjects() throws Exception {
        // The company has a credit code but no kept profile, so the match tab asks for company
        // information first.
        signInCompany("青岛海纳科技有限公司", "91370200MA3C000011");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        PolicyMatchActivity match = openMatchTab(main, 0);
        AlertDialog ask = dialogSaying("企业信息不完善");
        // While that question is open, the match summary stays hidden.
        assertEquals(View.GONE, match.findViewById(R.id.ll_layout).getVisibility());
        confirm(ask);

        Intent edit = TestBackend.started(main, UpHoldEnterPriseInfo.class);
        UpHoldEnterPriseInfo info = Robolectric.buildActivity(UpHoldEnterPriseInfo.class, edit).setup().get();
        // The credit code is filled from the backend's company detail and cannot be edited.
        TestBackend.waitFor("company detail", () -> "91370200MA3C000011".equals(text(info, R.id.edit_company_code)));
        assertFalse(info.findViewById(R.id.edit_company_code).isFocusable());
        pick(info, R.id.ll_sshy, "信息技术");
        pick(info, R.id.ll_qysx, "高新技术企业");
        pick(info, R.id.ll_qygm, "小型企业");
        // pick returns the names it offered, and these must be exactly the four districts.
        assertEquals(Arrays.asList("市南区", "市北区", "黄岛区", "崂山区"), pick(info, R.id.ll_ssqy, "崂山区"));
        info.findViewById(R.id.ll_clrq).performClick();
        // The founding date is confirmed at whatever value the date dialog opens with.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        type(info, R.id.edit_company_sr, "800");
        type(info, R.id.edit_company_ze, "1200");
        type(info, R.id.edit_company_rs, "35");
        click(info, R.id.save);
        confirm(dialogSaying("信息已保存"));
        assertTrue(info.isFinishing());

        // KEEP_COMPANY becomes "1" once the profile has been saved.
        TestBackend.waitFor("profile kept", () -> "1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, "")));
        // Cycling the main screen through restart and resume makes the match tab load again, now
        // with the kept profile.
        app.pause().stop().restart().start().resume();
        // Two projects match, with a total reward of 50.
        TestBackend.waitFor("match summary", () -> "2".equals(text(match, R.id.match_num)));
        assertEquals(View.VISIBLE, match.findViewById(R.id.ll_layout).getVisibility());
        assertEquals("青岛海纳科技有限公司", text(match, R.id.text_name));
        assertEquals("50", text(match, R.id.text_reward));
        RecyclerView list = match.findViewById(R.id.recycler_project);
        TestBackend.waitFor("matched list", () -> rowTitles(list).size() == 2);
        assertEquals(Arrays.asList("高新技术企业认定奖励", "小微企业稳岗返还"), rowTitles(list));
        // Tapping a row starts the calendar detail with that project's id.
        list.getChildAt(0).performClick();
        assertEquals("P01", TestBackend.started(main, PolicyCalendarDetailActivity.class).getStringExtra("base_Id"));
    }

    /** From the match tab's dialog to the profile screen it sends the user to. */
    static <T extends Activity> T profileScreen(MainActivity main, int homeTab, String ask, Class<T> screen) {
        openMatchTab(main, homeTab);
        confirm(dialogSaying(ask));
        // The profile screen is built from the intent that confirming the dialog started.
        return Robolectric.buildActivity(screen, TestBackend.started(main, screen)).setup().get();
    }

    /** Taps each named tag in the tag dialog the row opens (once its dictionary came), then confirms. */
    static void tags(Activity screen, int row, String... names) {
        // Repeats until the dialog's tag cloud has children. Each try taps the row; when the cloud
        // is loaded it taps the parent of every named tag and confirms with search, and otherwise
        // it closes the dialog and tries again.
        TestBackend.waitFor("tags " + names[0], () -> {
            screen.findViewById(row).performClick();
            View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            boolean loaded = ((ViewGroup) pop.findViewById(R.id.id_flowlayout_zcsylx)).getChildCount() > 0;
            if (loaded) for (String name : names) ((View) withText(pop, name).getParent()).performClick();
            pop.findViewById(loaded ? R.id.search : R.id.closed).performClick();
            return loaded;
        });
    }

    @Test
    public void personWithoutProfileKeepsOneAndTheMatchUsesIt() throws Exception {
        // A personal session with no kept profile. Home tab 1 makes the match tab ask for personal
        // information.
        TestBackend.signIn("13900000073");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        UpHoldPersonalInfo info = profileScreen(app.get(), 1, "请先维护个人信息", UpHoldPersonalInfo.class);
        TestBackend.waitFor("profile detail", () -> ReflectionHelpers.getField(info, "m_detail") != null); // then the user types
        type(info, R.id.edit_name, "李明");
        type(info, R.id.edit_id, "370202199001011234");
        pick(info, R.id.ll_ssqy, "市南区");
        tags(info, R.id.ll_zclx, "就业创业", "住房保障");
        tags(info, R.id.ll_tsqt, "高校毕业生");
        // The chosen policy types are shown joined by commas, in the order they were tapped.
        assertEquals("就业创业,住房保障", text(info, R.id.tv_zclx));
        click(info, R.id.save);
        confirm(dialogSaying("信息已保存"));
        assertTrue(info.isFinishing());

        // KEEP_USER becomes "1" once the personal profile has been saved.
        TestBackend.waitFor("profile kept", () -> "1".equals(SetMgr.GetString(Cmd.KEEP_USER, "")));
        app.pause().stop().restart().start().resume();
        PolicyMatchActivity match = (PolicyMatchActivity) app.get().getLocalActivityManager().getActivity("contacts");
        // Three projects match the saved district and tags.
        TestBackend.waitFor("match summary", () -> "3".equals(text(match, R.id.match_num)));
        assertEquals("李明", text(match, R.id.text_name));
        RecyclerView list = match.findViewById(R.id.recycler_project);
        TestBackend.waitFor("matched list", () -> rowTitles(list).size() == 3);
        assertEquals(Arrays.asList("高校毕业生就业见习补贴", "大学生创业一次性补贴", "新就业无房职工住房补贴"), rowTitles(list));

        // A fresh profile screen with an empty intent shows the saved values again.
        UpHoldPersonalInfo again = Robolectric.buildActivity(UpHoldPersonalInfo.class, new Intent()).setup().get();
        TestBackend.waitFor("saved detail", () -> "高校毕业生".equals(text(again, R.id.tv_tsqt)));
        assertEquals("市南区", text(again, R.id.tv_ssqy));
    }

    @Test
    public void personalSaveWithoutIdCardIsRefused() throws Exception {
        TestBackend.signIn("13900000074");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpHoldPersonalInfo info = profileScreen(main, 1, "请先维护个人信息", UpHoldPersonalInfo.class);
        TestBackend.waitFor("profile detail", () -> ReflectionHelpers.getField(info, "m_detail") != null); // then the user types
        type(info, R.id.edit_name, "王芳");
        pick(info, R.id.ll_ssqy, "市北区");
        tags(info, R.id.ll_zclx, "社会保障");
        click(info, R.id.save);
        // A profile with name, district and type but no ID card is refused, and KEEP_USER stays
        // "0".
        assertTrue(ShadowToast.showedToast("请输入身份证号"));
        assertEquals("0", SetMgr.GetString(Cmd.KEEP_USER, ""));
    }

    @Test
    public void employeeAppliesToJoinAndTheAdministratorApprovesThenRemovesHim() throws Exception {
        signInCompany("青岛蓝海制造有限公司", "91370200MA3C000022");
        TestBackend.signIn("13900000075");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        UpHoldEnterPriseInfo join = profileScreen(first.get(), 0, "企业信息不完善", UpHoldEnterPriseInfo.class);
        // The profile screen is reached here as the phone user who signed in last. It hides save
        // and offers join instead.
        assertEquals(View.GONE, join.findViewById(R.id.save).getVisibility());
        type(join, R.id.edit_company_name, "青岛蓝海制造有限公司");
        type(join, R.id.edit_company_code, "91370200MA3C000022");
        // Joining with a company name and credit code sends a request to that company's legal
        // person.
        click(join, R.id.join);
        confirm(dialogSaying("已向企业法人申请加入该企业"));
        assertTrue(join.isFinishing());

        first.destroy(); // the employee logs out, the administrator signs in
        DataCleanManager.cleanSharedPreference(first.get());
        // Cleaning the preferences also drops FIRST_BOOT, so the flag is cleared again before the
        // next MainActivity.
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        // The credit code is left empty here. The one checked below comes from the backend's
        // detail.
        signInCompany("青岛蓝海制造有限公司", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpHoldEnterPriseInfo info = profileScreen(main, 0, "企业信息不完善", UpHoldEnterPriseInfo.class);
        TestBackend.waitFor("company detail", () -> "91370200MA3C000022".equals(text(info, R.id.edit_company_code)));
        click(info, R.id.tv_right);
        ManagerEmployeeActivity staff = Robolectric.buildActivity(ManagerEmployeeActivity.class,
                TestBackend.started(main, ManagerEmployeeActivity.class)).setup().get();
        RecyclerView list = staff.findViewById(R.id.recycler_employee);
        // The applicant is the only row.
        TestBackend.waitFor("applicant", () -> rowCount(list) == 1);
        View row = list.getChildAt(0);
        assertEquals("用户0075(13900000075)", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_pass).performClick();
        // After approval, the pass button turns INVISIBLE while the row stays in the list.
        TestBackend.waitFor("approved", () -> rowCount(list) == 1 && list.getChildAt(0).findViewById(R.id.tv_pass).getVisibility() == View.INVISIBLE);

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // An empty text matches whichever dialog is showing, here the delete confirmation.
        confirm(dialogSaying(""));
        // With the last employee gone, the empty view shows.
        TestBackend.waitFor("removed", () -> staff.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("删除成功"));
    }


    @Test
    public void companySaveWithoutIncomeIsRefused() throws Exception {
        signInCompany("青岛远航物流有限公司", "91370200MA3C000033");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpHoldEnterPriseInfo info = profileScreen(main, 0, "企业信息不完善", UpHoldEnterPriseInfo.class);
        TestBackend.waitFor("company detail", () -> "91370200MA3C000033".equals(text(info, R.id.edit_company_code)));
        pick(info, R.id.ll_qygm, "中型企业");
        pick(info, R.id.ll_sshy, "现代服务业");
        pick(info, R.id.ll_qysx, "外资企业");
        pick(info, R.id.ll_ssqy, "黄岛区");
        info.findViewById(R.id.ll_clrq).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        type(info, R.id.edit_company_ze, "300");
        type(info, R.id.edit_company_rs, "12");
        // Every field except last year's income (edit_company_sr) is filled, so save is refused
        // and KEEP_COMPANY stays "0".
        click(info, R.id.save);
        assertTrue(ShadowToast.showedToast("请输入企业上年度营业收入"));
        assertEquals("0", SetMgr.GetString(Cmd.KEEP_COMPANY, ""));
    }

    /** The intent the activity starts for the screen once a reply came. */
    static Intent awaitStart(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes each intent it returns. Starts of other screens seen
        // while polling are therefore dropped, and the first match is kept.
        Intent[] got = new Intent[1];
        TestBackend.waitFor(screen.getSimpleName(), () -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    /** Taps the named tag of a tag cloud, once its dictionary came. */
    static void tag(Activity screen, int cloud, String name) {
        ViewGroup tags = screen.findViewById(cloud);
        // Tags arrive with their dictionary, so the cloud is polled until it has children. The tap
        // goes to the text's parent, which is the tag view.
        TestBackend.waitFor("tag " + name, () -> tags.getChildCount() > 0);
        ((View) withText(tags, name).getParent()).performClick();
    }

    static List<String> tagTexts(ViewGroup cloud) {
        List<String> texts = new ArrayList<>();
        // Collects every TextView in tree order, so nested texts would each be counted.
        for (View v : all(cloud)) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    @Test
    public void calculatorComputesAmountAndProjectsFromTheChosenTags() {
        // The calculator opens with only a title extra.
        Activity calculator = Robolectric.buildActivity(PolicyCalculatorActivity.class, new Intent().putExtra("title", "政策计算器")).setup().get();
        click(calculator, R.id.add);
        // Calculating with no tag chosen is refused.
        assertTrue(ShadowToast.showedToast("请至少选择一个标签"));
        tag(calculator, R.id.id_flowlayout_level, "青岛市");
        tag(calculator, R.id.id_flowlayout_enterprise, "高新技术企业");
        tag(calculator, R.id.id_flowlayout_qygm, "中型企业");
        tag(calculator, R.id.id_flowlayout_czzq, "3-5年");
        click(calculator, R.id.add);
        // The detail screen is built from the intent the calculator starts once the backend has
        // replied.
        Activity detail = Robolectric.buildActivity(PolicyCalculatorDetailActivity.class, awaitStart(calculator, PolicyCalculatorDetailActivity.class)).setup().get();
        // The four tags give a total of 250 over two projects.
        TestBackend.waitFor("amount", () -> "250".equals(text(detail, R.id.text_reward)));
        assertEquals("2", text(detail, R.id.match_num));
        // The chosen tags come back in the order they were tapped.
        assertEquals(Arrays.asList("青岛市", "高新技术企业", "中型企业", "3-5年"), tagTexts(detail.findViewById(R.id.id_flowlayout_term)));
        RecyclerView list = detail.findViewById(R.id.recycler_project);
        TestBackend.waitFor("projects", () -> rowTitles(list).size() == 2);
        assertEquals(Arrays.asList("高新技术企业认定奖励", "企业上市融资奖励"), rowTitles(list));
        // The second row is project P04.
        list.getChildAt(1).performClick();
        assertEquals("P04", TestBackend.started(detail, PolicyCalendarDetailActivity.class).getStringExtra("base_Id"));
    }

    @Test
    public void guestTagListShowsProjectsForTheKeptTags() {
        // No one signs in, so the home page shows a guest's view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XTabLayout tabs = main.getLocalActivityManager().getActivity("homePage").findViewById(R.id.xTablayout);
        // Tab 1 is the personal side of the home page.
        tabs.getTabAt(1).select();
        // the tags the interest-tag popup (TransparentActivityUpgrade) keeps for a guest
        SetMgr.PutString("selectTagList", "[{\"dictId\":\"TS01\",\"dictName\":\"高校毕业生\",\"type\":\"crowdList\"},"
                + "{\"dictId\":\"LX03\",\"dictName\":\"住房保障\",\"type\":\"policytype\"}]");
        // The tag list reads the kept tags and asks the backend for projects that match them.
        Activity result = Robolectric.buildActivity(PolicyTagListActivity.class, new Intent()).setup().get();
        // The tags appear in the order they were stored.
        assertEquals(Arrays.asList("高校毕业生", "住房保障"), tagTexts(result.findViewById(R.id.id_flowlayout_term)));
        RecyclerView list = result.findViewById(R.id.recycler_project);
        // Only one project matches both tags, and tapping it starts its detail with id P10.
        TestBackend.waitFor("projects", () -> rowTitles(list).size() == 1);
        assertEquals("新就业无房职工住房补贴", rowTitles(list).get(0));
        list.getChildAt(0).performClick();
        assertEquals("P10", TestBackend.started(result, PolicyCalendarDetailActivity.class).getStringExtra("base_Id"));
    }
}
