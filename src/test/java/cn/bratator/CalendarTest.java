/*
 * Drives the policy calendar screens in Robolectric against the server in TestBackend. It covers
 * the calendar tab inside MainActivity with its header pickers, advanced search and keyword box.
 * It then covers a project's detail activity, with its collect, remind, read-aloud, share and dial
 * actions and its four tab fragments. The static helpers tap with the clock advanced, read list
 * titles, and walk view trees and fragment managers. They poll with TestBackend.waitFor because
 * lists and counts arrive asynchronously. Each test starts from the preferences set in start(); a
 * test that needs a user calls TestBackend.signIn first.
 */
package cn.bratator;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bratator.activity.homePage.HomeWebDetailActivity;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.mine.IntelligentQAActivity;
import cn.bratator.activity.policycaledar.CommentOnFragment;
import cn.bratator.activity.policycaledar.DeclarationReadFragment;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.activity.policycaledar.PolicyDeclarationFragment;
import cn.bratator.activity.policycaledar.PolicyFeedbackFragment;
import cn.bratator.activity.policycaledar.ProjectPublicityFragment;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.NatureService;
import cn.bratator.utils.SetMgr;
import cn.bratator.view.SwitchButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar screens: the calendar tab, the project detail and its four tabs. */
@RunWith(AppTestRunner.class)
public class CalendarTest {
    static {
        // Touching SERVER when the class loads initialises TestBackend and its server before any
        // test runs; the returned port is discarded.
        TestBackend.SERVER.port();
    }

    /**
     * The MainActivity built by calendarTab, kept so a test can switch its tabs afterwards.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Runs before every test, overwriting preferences an earlier test may have changed, such
        // as a token left by a sign-in.
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        SetMgr.PutString("token", "");
        // Undoes the "2" the refresh test sets, which makes the calendar tab load the personal
        // list instead.
        Cmd.currentPage = "1";
    }

    /**
     * Advancing the shadow clock by one second before each click keeps consecutive taps a second
     * apart for the tap guard reset in AppTestRunner.
     */
    static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    private PolicyCalendarActivity calendarTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.layout_policy_calendar));
        PolicyCalendarActivity calendar = (PolicyCalendarActivity) main.getLocalActivityManager().getActivity("toDo");
        TestBackend.waitFor("calendar list", () -> titles(calendar).size() > 0);
        return calendar;
    }

    /**
     * Reads every row's title through the list's adapter. Before an adapter is set it returns an
     * empty list, so waitFor conditions built on it stay false rather than throwing.
     */
    static List<String> titles(Activity calendar) {
        ListAdapter a = ((ListView) calendar.findViewById(R.id.list_view)).getAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) l.add(((PolicyCaledarDto) a.getItem(i)).getTitle());
        return l;
    }

    /** Opens a header picker, turns its wheel to the given row and confirms. */
    static void pick(Activity a, int header, String row) {
        tap(a.findViewById(header));
        // The picker is the first shown NumberPicker in the window's decor view, found
        // depth-first.
        NumberPicker wheel = find(a.getWindow().getDecorView(), NumberPicker.class);
        // The row is chosen by its displayed text; its index in getDisplayedValues is the value
        // the wheel is set to.
        int i = Arrays.asList(wheel.getDisplayedValues()).indexOf(row);
        assertTrue(row, i >= 0);
        wheel.setValue(i);
        // The wheel's grandparent holds a button bar as its first child, and the bar's third child
        // (index 2) is the button that confirms the pick.
        ViewGroup bar = (ViewGroup) ((ViewGroup) wheel.getParent().getParent()).getChildAt(0);
        tap(bar.getChildAt(2));
    }

    /**
     * Searches depth-first in child order. A view is returned only if it is of the type and
     * isShown; otherwise its children are searched, and null means no shown match.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void calendarTabListsProjectsAndFiltersByLevelAndDepartment() {
        PolicyCalendarActivity calendar = calendarTab();
        assertEquals(6, titles(calendar).size());

        // Picking a level sets the first header's label to it and cuts the list to two rows.
        pick(calendar, R.id.ll_1, "青岛市");
        TestBackend.waitFor("city filter", () -> titles(calendar).size() == 2);
        assertEquals("青岛市", ((TextView) calendar.findViewById(R.id.tv_1)).getText().toString());

        pick(calendar, R.id.ll_2, "青岛市工业和信息化局");
        TestBackend.waitFor("department filter", () -> titles(calendar).equals(Arrays.asList("科技型中小企业研发投入补助")));

        ListView list = calendar.findViewById(R.id.list_view);
        // A click on row 0 of the one-row list opens the detail, carrying that project's id as
        // base_Id.
        list.performItemClick(null, 0, 0);
        Intent detail = TestBackend.started(calendar, PolicyCalendarDetailActivity.class);
        assertEquals("P03", detail.getStringExtra("base_Id"));

        // Changing the level again drops the chosen department, so the list shows that level's
        // single project.
        pick(calendar, R.id.ll_1, "山东省");
        TestBackend.waitFor("new level drops the department", () -> titles(calendar).equals(Arrays.asList("企业上市融资奖励")));
        pick(calendar, R.id.ll_1, "全部");
        TestBackend.waitFor("filters cleared", () -> titles(calendar).size() == 6);
        int row = titles(calendar).indexOf("高新技术企业认定奖励");
        // The row view is built straight from the adapter rather than read from the list's
        // children; this project's declare button must be visible.
        View item = list.getAdapter().getView(row, null, list);
        TextView declare = item.findViewById(R.id.tv_declare);
        assertEquals(View.VISIBLE, declare.getVisibility());
        tap(declare);
        // Declaring opens HomeWebDetailActivity. Its weburl joins the server's base URL, the
        // theme-detail page path and the id P01.
        String url = TestBackend.started(calendar, HomeWebDetailActivity.class).getStringExtra("weburl");
        assertEquals(TestBackend.SERVER.baseUrl() + "fuchi-wx/#/pages/release/theme-detail?id=P01", url);
    }

    /** Opens a project's detail from the calendar list, as a row tap does. */
    private PolicyCalendarDetailActivity detail(String title) {
        return detailController(title).get();
    }

    /**
     * Builds PolicyCalendarActivity on its own with an empty "from" extra and waits for the title
     * in its list. It clicks that row and builds the detail from the intent the click started. The
     * controller is returned so a test can drive the detail's lifecycle later. The final wait
     * holds until the detail's fragment manager has fragments.
     */
    private ActivityController<PolicyCalendarDetailActivity> detailController(String title) {
        PolicyCalendarActivity calendar = Robolectric.buildActivity(PolicyCalendarActivity.class, new Intent().putExtra("from", "")).setup().get();
        TestBackend.waitFor("calendar list", () -> titles(calendar).contains(title));
        ((ListView) calendar.findViewById(R.id.list_view)).performItemClick(null, titles(calendar).indexOf(title), 0);
        Intent intent = TestBackend.started(calendar, PolicyCalendarDetailActivity.class);
        ActivityController<PolicyCalendarDetailActivity> c = Robolectric.buildActivity(PolicyCalendarDetailActivity.class, intent).setup();
        TestBackend.waitFor("detail", () -> c.get().getSupportFragmentManager().getFragments().size() > 0);
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first of the activity's support fragments of the type, and fails the test when
     * there is none.
     */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Searches a fragment's child fragments instead. It returns null when none matches, so the
     * call can sit inside a waitFor condition.
     */
    static <T extends Fragment> T fragment(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void detailShowsHeaderAndTabsAndTogglesCollection() throws Exception {
        PolicyCalendarDetailActivity d = detail("高新技术企业认定奖励");
        assertEquals("青岛市科学技术局", text(d, R.id.text_sendgov));
        assertEquals("30", text(d, R.id.left_report_days));
        assertTrue(Integer.parseInt(text(d, R.id.view_count)) >= 326);
        ViewPager pager = d.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("项目公示", pager.getAdapter().getPageTitle(3));

        // Without a sign-in, collecting starts LoginActivity with mark "login" instead of changing
        // the icon.
        tap(d.findViewById(R.id.btn_action_collect));
        assertEquals("login", TestBackend.started(d, LoginActivity.class).getStringExtra("mark"));

        // After signIn a fresh detail is opened; the collect icon's state is read from the
        // resource id its drawable was created from.
        TestBackend.signIn("13900000061");
        PolicyCalendarDetailActivity d2 = detail("高新技术企业认定奖励");
        ImageView collect = d2.findViewById(R.id.btn_action_collect);
        tap(collect);
        TestBackend.waitFor("collected", () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect_on);
        // A third detail, opened from scratch, must show the icon on, so the collection was read
        // back from the server rather than kept in the previous activity.
        PolicyCalendarDetailActivity d3 = detail("高新技术企业认定奖励");
        ImageView collect3 = d3.findViewById(R.id.btn_action_collect);
        TestBackend.waitFor("collection read back", () -> shadowOf(collect3.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect_on);
        tap(collect3);
        TestBackend.waitFor("un-collected", () -> shadowOf(collect3.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect);
    }

    @Test
    public void advancedSearchAndKeywordKeepTheHeaderTheme() {
        PolicyCalendarActivity calendar = calendarTab();
        pick(calendar, R.id.ll_3, "科技创新");
        TestBackend.waitFor("theme filter", () -> titles(calendar).size() == 2);

        // The right-hand title button opens the advanced search dialog; the second chip of its
        // industry flow layout is tapped before searching.
        tap(calendar.findViewById(R.id.m_right1));
        Dialog search = ShadowDialog.getLatestDialog();
        ViewGroup industry = search.findViewById(R.id.id_flowlayout_syhy);
        tap(industry.getChildAt(1)); // 制造业
        tap(search.findViewById(R.id.search));
        // The search narrows the list to one project, while the third header keeps the theme
        // picked before.
        TestBackend.waitFor("tag filter", () -> titles(calendar).equals(Arrays.asList("高新技术企业认定奖励")));
        assertEquals("科技创新", text(calendar, R.id.tv_3));

        pick(calendar, R.id.ll_3, "全部");
        TestBackend.waitFor("theme cleared", () -> titles(calendar).size() == 4);
        EditText box = calendar.findViewById(R.id.search);
        // The box is made the activity's current focus, then IME_ACTION_SEARCH is sent to it as
        // the keyboard's search key would.
        shadowOf(calendar).setCurrentFocus(box);
        box.setText("专精特新");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor("keyword", () -> titles(calendar).equals(Arrays.asList("专精特新中小企业培育补助")));
    }

    @Test
    public void tabRefreshResetsTheFiltersAndFollowsThePersonalPage() {
        PolicyCalendarActivity calendar = calendarTab();
        pick(calendar, R.id.ll_2, "青岛市工业和信息化局");
        TestBackend.waitFor("department filter", () -> titles(calendar).size() == 1);

        // Setting page "2" before leaving and re-entering the calendar tab makes the tab refresh.
        // The department filter is dropped, four personal projects load, and the second and third
        // headers return to their default labels.
        Cmd.currentPage = "2"; // the home page's personal tab
        tap(main.findViewById(R.id.layout_main_page));
        tap(main.findViewById(R.id.layout_policy_calendar));
        TestBackend.waitFor("personal list", () -> titles(calendar).size() == 4);
        assertEquals("发文部门", text(calendar, R.id.tv_2));
        assertEquals("政策适用类型", text(calendar, R.id.tv_3));

        // In this mode the third header offers use types, and picking one filters the personal
        // list.
        pick(calendar, R.id.ll_3, "住房保障");
        TestBackend.waitFor("use type filter", () -> titles(calendar).equals(Arrays.asList("新就业无房职工住房补贴")));
    }

    /** The floating button of the calendar: Q&A, then a guest's consultation with the SMS check. */
    @Test
    public void floatingButtonOpensQaAndGuestConsultation() {
        PolicyCalendarActivity calendar = calendarTab();
        ViewGroup content = calendar.findViewById(android.R.id.content);
        // The floating button is the last child in the content view.
        View button = content.getChildAt(content.getChildCount() - 1);
        tap(button);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.to_znwd));
        TestBackend.started(calendar, IntelligentQAActivity.class);

        tap(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.to_consult));
        String phone = "13900000063";
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(phone);
        SeekBar slider = dialog.findViewById(R.id.seekbar);
        // Sliding the seek bar to its maximum makes the dialog request an SMS code, which the test
        // server records for that phone number.
        slider.setProgress(slider.getMax());
        TestBackend.waitFor("sms code", () -> TestBackend.SERVER.lastSms(phone) != null);
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("想了解高新技术企业认定的条件");
        ((EditText) dialog.findViewById(R.id.edit_code)).setText("000000".equals(TestBackend.SERVER.lastSms(phone)) ? "111111" : "000000");
        tap(dialog.findViewById(R.id.submit));
        TestBackend.waitFor("wrong code refused", () -> ShadowToast.showedToast("短信验证码错误"));

        ((EditText) dialog.findViewById(R.id.edit_code)).setText(TestBackend.SERVER.lastSms(phone));
        tap(dialog.findViewById(R.id.submit));
        TestBackend.waitFor("submitted", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的需求已提交成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void detailRemindersReadAloudShareAndDial() throws Exception {
        String phone = "13900000064";
        TestBackend.signIn(phone);
        ActivityController<PolicyCalendarDetailActivity> c = detailController("高新技术企业认定奖励");
        PolicyCalendarDetailActivity d = c.get();

        tap(d.findViewById(R.id.btn_action_remind));
        // Turning the reminder dialog's SMS switch on makes the server send an SMS whose text
        // names the project; turning it off shows the cancel toast.
        SwitchButton sms = ShadowDialog.getLatestDialog().findViewById(R.id.switch_button_message);
        tap(sms);
        TestBackend.waitFor("sms reminder", () -> String.valueOf(TestBackend.SERVER.lastSmsText(phone)).contains("高新技术企业认定奖励"));
        tap(sms);
        TestBackend.waitFor("reminder cancelled", () -> ShadowToast.showedToast("已取消提醒"));

        // Tapping the title reads the project aloud through TextToSpeech, starting with its
        // benefit and then its conditions.
        tap(d.findViewById(R.id.tv_title));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("优惠内容:符合条件的最高给予50万元支持。申报条件:"));
        // The detail goes through pause, stop, restart, start and resume; a second tap must still
        // speak, through an instance that is not shut down.
        c.pause().stop().restart().start().resume();
        // Cleared so that, if the same engine is reused, the previous text cannot satisfy the
        // check below.
        shadowOf(tts).clearLastSpokenText();
        tap(d.findViewById(R.id.tv_title));
        TextToSpeech again = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(!shadowOf(again).isShutdown() && shadowOf(again).getLastSpokenText() != null);

        // The share button starts a chooser on the application; the wrapped intent's text ends
        // with this project's id.
        tap(d.findViewById(R.id.m_right2image));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=P01"));

        // With CALL_PHONE granted, the declaration tab's call button starts a dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(fragment(d, PolicyDeclarationFragment.class).getView().findViewById(R.id.call2));
        Intent dial;
        // Intents started earlier by this detail are skipped until the first ACTION_DIAL one.
        do dial = shadowOf(d).getNextStartedActivity(); while (!Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:0532-85910100", dial.getDataString());
    }

    @Test
    public void readingTabPlaysAudioThroughNatureService() {
        // The service is created by hand and its binder registered with the shadow application, so
        // a bindService call for NatureService receives this instance.
        NatureService service = Robolectric.buildService(NatureService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NatureService.class), service.onBind(null));
        String audio = TestBackend.SERVER.baseUrl() + "media/P01-jd.wav";
        // Registers the audio URL with ShadowMediaPlayer, with a duration of 1000 ms and no
        // preparation delay, so preparing it succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));

        PolicyCalendarDetailActivity d = detail("高新技术企业认定奖励");
        View read = fragment(d, DeclarationReadFragment.class).getView();
        RecyclerView questions = read.findViewById(R.id.recycler_question);
        assertEquals(1, questions.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) read.findViewById(R.id.recy_image)).getAdapter().getItemCount());
        RecyclerView audios = read.findViewById(R.id.recy_audio);
        // Measuring and laying out the RecyclerView creates its row views; without it
        // getChildAt(0) has nothing to return.
        audios.measure(0, 0);
        audios.layout(0, 0, 320, 400);
        tap(audios.getChildAt(0));

        MediaPlayer player = ReflectionHelpers.getField(service, "m_mediaPlayer");
        TestBackend.waitFor("playing", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(audio), shadowOf(player).getDataSource());
        ImageView icon = audios.getChildAt(0).findViewById(R.id.iv_play);
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());

        RecyclerView videos = read.findViewById(R.id.recy_video);
        videos.measure(0, 0);
        videos.layout(0, 0, 320, 400);
        assertEquals("政策解读视频.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        // Tapping the video row starts the VideoView on the video URL and leaves the audio player
        // stopped.
        tap(videos.getChildAt(0));
        VideoView video = videos.getChildAt(0).findViewById(R.id.video_view);
        assertEquals(TestBackend.SERVER.baseUrl() + "media/P01-video.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());

        audios.layout(0, 0, 320, 400); // the next frame lays out the refreshed audio list
        // Playing the audio again pauses the video; a second tap on the same row stops the player.
        tap(audios.getChildAt(0));
        TestBackend.waitFor("playing again", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        tap(audios.getChildAt(0));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
    }

    /** The feedback tab: lists by type, and a logged-in suggestion counted. */
    @Test
    public void feedbackTabListsByTypeAndTakesASuggestion() throws Exception {
        PolicyCalendarDetailActivity d = detail("高新技术企业认定奖励");
        View feedback = fragment(d, PolicyFeedbackFragment.class).getView();
        // The child pages are created asynchronously, so this waits until a CommentOnFragment
        // appears among them.
        TestBackend.waitFor("feedback pages", () -> fragment(fragment(d, PolicyFeedbackFragment.class), CommentOnFragment.class) != null);
        List<String> shown = new ArrayList<>();
        // Each page is reduced to its row count, or to its empty-state text when it has no rows.
        // The four pages give two rows, one row, the empty text and one row.
        for (Fragment page : fragment(d, PolicyFeedbackFragment.class).getChildFragmentManager().getFragments()) {
            View v = page.getView();
            TestBackend.waitFor("comments", () -> ((ViewGroup) v.findViewById(R.id.ll_comment)).getChildCount() > 0
                    || v.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
            ViewGroup rows = v.findViewById(R.id.ll_comment);
            shown.add(rows.getChildCount() > 0 ? rows.getChildCount() + "" : ((TextView) v.findViewById(R.id.text_empty)).getText().toString());
        }
        assertEquals(Arrays.asList("2", "1", "暂无吐槽反馈", "1"), shown);

        // Without a sign-in the suggestion entry starts LoginActivity.
        tap(feedback.findViewById(R.id.ll_jianyi));
        assertEquals("login", TestBackend.started(d, LoginActivity.class).getStringExtra("mark"));

        TextView count = feedback.findViewById(R.id.jianyi_num);
        TestBackend.waitFor("counts", () -> count.getText().toString().startsWith("建议（"));
        // The expected label is the current count plus one: "建议（3）" gives the digits "3", then 4,
        // then "建议（4）".
        String after = "建议（" + (Integer.parseInt(count.getText().toString().replaceAll("\\D", "")) + 1) + "）";
        TestBackend.signIn("13900000065");
        tap(feedback.findViewById(R.id.ll_jianyi));
        ((EditText) feedback.findViewById(R.id.edit_content)).setText("建议公布审核进度");
        tap(feedback.findViewById(R.id.submit));
        TestBackend.waitFor("suggestion counted", () -> after.equals(count.getText().toString()));
        assertEquals("您的反馈已提交成功，审核后可展示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The publicity tab, and a logged-in consultation from the declaration tab. */
    @Test
    public void publicityTabAndLoggedInConsultation() throws Exception {
        TestBackend.signIn("13900000066");
        PolicyCalendarDetailActivity d = detail("高新技术企业认定奖励");
        assertEquals("2024-05-20 至 2024-05-24", ((TextView) fragment(d, ProjectPublicityFragment.class).getView().findViewById(R.id.public_date)).getText().toString());

        View declaration = fragment(d, PolicyDeclarationFragment.class).getView();
        tap(declaration.findViewById(R.id.online_zx));
        // With a user signed in, the SMS verification block stays hidden, so only the content is
        // entered before submitting.
        assertEquals(View.GONE, declaration.findViewById(R.id.yanzheng_layout).getVisibility());
        ((EditText) declaration.findViewById(R.id.edit_content)).setText("申报材料需要原件吗？");
        tap(declaration.findViewById(R.id.submit));
        TestBackend.waitFor("consulted", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的咨询已提交成功，您可以在“我的-我的咨询”查看咨询回复情况", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
