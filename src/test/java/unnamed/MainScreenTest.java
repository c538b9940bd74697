/*
 * Robolectric tests that drive MainActivity's welcome, today, settings and disguise pages by
 * finding views by their visible text and clicking them, then check the activity's currentPage and
 * the shared app.timetable. Before each test, setUp installs the key store and takes the
 * TimetableApp from Robolectric. Each test then launches through TestSupport.launchMain with the
 * first-use flag preset, and that flag decides whether the activity opens on the welcome page.
 * Dialog buttons are followed by idling the main looper, and editor saves by settling
 * app.executor, because both deliver their effects later. Several tests also write to
 * app.timetable directly before launching or before calling showToday, so the screen shows
 * whatever model the test left there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.cyvevel.sync1.CourseEditorActivity;
import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;
import com.cyvevel.sync1.auth.AccountActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The application under test; tests read its timetable and sometimes replace it outright
     * before a launch.
     */
    private TimetableApp app;

    @Before
    public void setUp() {
        // Installed before anything launches, so every activity started by a test finds the key
        // store already in place.
        TestSupport.installKeyStore();
        app = (TimetableApp) RuntimeEnvironment.getApplication();
    }

    /**
     * With accepted false the activity opens on the welcome page; with true it goes straight to
     * today.
     */
    private ActivityController<MainActivity> launch(boolean accepted) throws Exception {
        return TestSupport.launchMain(app, accepted);
    }

    /**
     * The decor view covers the whole window, so text searches also reach the title bar and not
     * only the page content.
     */
    private static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The cast assumes the newest dialog is an AlertDialog; any other dialog type would throw
     * ClassCastException here.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's positive button; its click arrives through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the latest single-choice or list dialog. */
    private static void choose(int index) {
        // getChildAt counts laid-out rows, so index must fall among the rows the list has actually
        // created; the same index is passed as position and id.
        ListView list = latestDialog().getListView();
        list.performItemClick(list.getChildAt(index), index, index);
    }

    /** Adds a course for today through the editor, at the period with the given index. */
    private void addThroughEditor(ActivityController<MainActivity> main, String name, int period) throws Exception {
        // Pressing the add button only records an intent, because Robolectric does not start the
        // next activity itself, so the editor is built from that intent.
        TestSupport.click(root(main.get()), "添加课程");
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        CourseEditorActivity editor = Robolectric.buildActivity(CourseEditorActivity.class, intent).setup().get();
        View editorRoot = editor.getWindow().getDecorView();
        editor.nameInput.setText(name);
        editor.dayButton.performClick();
        // WEEKDAY_LABELS starts at Monday: getValue is 1 for Monday through 7 for Sunday, so on a
        // Wednesday the value 3 selects index 2.
        TestSupport.click(editorRoot, CourseEditorActivity.WEEKDAY_LABELS[LocalDate.now().getDayOfWeek().getValue() - 1]);
        editor.periodButton.performClick();
        Period chosen = app.timetable.periods.get(period);
        // Period buttons read name, two spaces, start, en dash, end, for example the first default
        // period as 第1节  08:00–08:45.
        TestSupport.click(editorRoot, chosen.name + "  " + chosen.startTime + "–" + chosen.endTime);
        TestSupport.click(editorRoot, "保存课程");
        // The save is written on app.executor, so it has to finish before the main screen reads
        // the timetable again.
        TestSupport.settle(app.executor);
        // The pause and resume make the main screen show the new course; the assertions rely on
        // the resume rebuilding today's list from app.timetable.
        main.pause().resume();
    }

    @Test
    public void firstUseShowsWelcomeDialogsAndStartsOnlyOnceAgreed() throws Exception {
        // First use not yet accepted, so the activity must stay on the welcome page until the box
        // is ticked.
        MainActivity activity = launch(false).get();
        View root = root(activity);
        assertEquals("welcome", activity.currentPage);
        // Each pair holds a welcome-page button label and a fragment that the message of the
        // dialog it opens must contain.
        String[][] dialogs = {{"隐私政策", "Android Keystore"}, {"版权声明", "第三方内容"}, {"免责声明", "正式通知"}};
        for (String[] dialog : dialogs) {
            TestSupport.click(root, dialog[0]);
            assertTrue(shadowOf(latestDialog()).getMessage().toString().contains(dialog[1]));
            // Dismissing the dialog makes sure the next lookup of the latest dialog finds the one
            // opened on the next round.
            latestDialog().dismiss();
        }
        Button start = (Button) TestSupport.find(root, "开始使用");
        // performClick runs the listener even on a disabled button, so the next lines check the
        // listener's own guard: it shows a toast and stays on the welcome page.
        assertFalse(start.isEnabled());
        start.performClick();
        assertEquals("请先阅读并勾选同意项", ShadowToast.getTextOfLatestToast());
        assertEquals("welcome", activity.currentPage);
        ((CheckBox) TestSupport.find(root, "我已阅读并同意以上内容")).setChecked(true);
        assertTrue(start.isEnabled());
        start.performClick();
        assertEquals("today", activity.currentPage);
        // Acceptance is stored in the same first_use preference that launchMain presets, so later
        // launches skip the welcome page.
        assertTrue(app.getSharedPreferences("first_use", 0).getBoolean("accepted", false));
        assertTrue(TestSupport.texts(root(activity)).contains("今天没有课程"));
    }

    @Test
    public void todayListsCoursesInPeriodOrderOpensAndDeletesThem() throws Exception {
        ActivityController<MainActivity> main = launch(true);
        // The later period is added first, so the order on screen must come from the period order
        // and not from the order the courses were added.
        addThroughEditor(main, "晚课", 4);
        addThroughEditor(main, "早课", 0);
        MainActivity activity = main.get();
        List<String> texts = TestSupport.texts(root(activity));
        int early = -1;
        int late = -1;
        // Each index ends at the last row containing its name; early < late then proves the
        // period-0 course is listed above the period-4 one.
        for (int i = 0; i < texts.size(); i++) {
            early = texts.get(i).contains("早课") ? i : early;
            late = texts.get(i).contains("晚课") ? i : late;
        }
        assertTrue(early >= 0 && early < late);
        TestSupport.find(root(activity), texts.get(early)).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The early course was added second, so it sits at index 1 of courses, and clicking its
        // row opens the editor with its id.
        assertEquals(app.timetable.courses.get(1).id, opened.getStringExtra("course_id"));
        TestSupport.click(root(activity), "删除");
        confirm(latestDialog());
        assertEquals(1, app.timetable.courses.size());
        // Deleting the course also removed its slot: one course and one slot remain, and the
        // deleted name is gone from the page.
        assertEquals(1, app.timetable.slots.size());
        assertFalse(String.join("\n", TestSupport.texts(root(activity))).contains("早课"));
        TestSupport.click(root(activity), "设置");
        assertEquals("settings", activity.currentPage);
        // Back from settings returns to today rather than leaving the activity.
        activity.onBackPressed();
        assertEquals("today", activity.currentPage);
    }

    @Test
    public void settingsChangeDisguiseActivationAndTermAndOpenTheirPages() throws Exception {
        MainActivity activity = launch(true).get();
        activity.showSettings();
        // The disguise and activation labels show the current choice; choose(1) picks the second
        // option of each list.
        TestSupport.click(root(activity), "伪装样式：计算器");
        choose(1);
        assertEquals("clock", app.timetable.maskApp);
        TestSupport.click(root(activity), "激活方式：长按顶部标题");
        choose(1);
        assertEquals("double_tap", app.timetable.activationMode);
        // The label is redrawn after the choice, so it now names the newly chosen activation mode.
        assertTrue(TestSupport.texts(root(activity)).contains("激活方式：连续点击顶部标题"));

        TestSupport.click(root(activity), "学期与周次：第1周");
        AlertDialog term = latestDialog();
        // The week field is found by its current text "1", and its parent is taken as the form;
        // children 0, 1 and 2 are the week, start date and filter fields, and spinner position 2
        // maps to "even".
        ViewGroup form = (ViewGroup) TestSupport.find(term.getWindow().getDecorView(), "1").getParent();
        ((EditText) form.getChildAt(0)).setText("3");
        ((EditText) form.getChildAt(1)).setText(LocalDate.now().minusWeeks(3).toString());
        ((Spinner) form.getChildAt(2)).setSelection(2);
        // A valid week, ISO start date and filter are stored only once the dialog's positive
        // button is pressed.
        confirm(term);
        assertEquals(3, app.timetable.weekNumber);
        assertEquals(LocalDate.now().minusWeeks(3).toString(), app.timetable.startDateText);
        assertEquals("even", app.timetable.weekFilter);
        // The label now reads week 4 rather than the stored 3: the start date lies 3 whole weeks
        // back, and 3 elapsed weeks plus 1 gives 4, the same rule the parity test relies on.
        TestSupport.click(root(activity), "学期与周次：第4周");
        ((EditText) TestSupport.find(latestDialog().getWindow().getDecorView(), "3")).setText("abc");
        // The week field, now holding 3, is overwritten with text that is not a number before
        // confirming.
        confirm(latestDialog());
        assertEquals("周次或日期格式不正确", ShadowToast.getTextOfLatestToast());
        // The bad input only produces a toast; the stored week stays 3.
        assertEquals(3, app.timetable.weekNumber);

        TestSupport.click(root(activity), "应用详情");
        // The app-details entry fires the system settings intent for this app instead of opening
        // an in-app page.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        TestSupport.click(root(activity), "隐私政策");
        // Confirming the privacy dialog opens a second dialog whose message is the disclaimer text
        // checked next.
        confirm(latestDialog());
        assertEquals("课程安排、调休和提醒仅作辅助，请以学校正式通知为准。", shadowOf(latestDialog()).getMessage().toString());
        TestSupport.click(root(activity), "账号");
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.click(root(activity), "导入课表文件");
        // Import and export each open a dialog, identified here by its title.
        assertEquals("导入课表", shadowOf(latestDialog()).getTitle().toString());
        TestSupport.click(root(activity), "导出备份");
        assertEquals("导出备份", shadowOf(latestDialog()).getTitle().toString());
        TestSupport.click(root(activity), "手机扫码导入");
        assertEquals("qr", activity.currentPage);
    }

    /** Locks the timetable the way a backup does, with the given disguise and activation. */
    private ActivityController<MainActivity> launchLocked(String maskApp, String activation) throws Exception {
        // The model is replaced before launching, so the activity starts on the disguise page for
        // the given style and activation.
        app.timetable = CourseSettings.createDefault(app.getLocalDeviceId());
        app.timetable.locked = true;
        app.timetable.maskApp = maskApp;
        app.timetable.activationMode = activation;
        return launch(true);
    }

    @Test
    public void lockedTimetableShowsTheDisguiseUntilItsActivation() throws Exception {
        MainActivity activity = launch(true).get();
        CourseSettings backup = CourseSettings.createDefault("another-watch");
        backup.locked = true;
        backup.maskApp = "clock";
        backup.activationMode = "double_tap";
        File file = new File(app.getCacheDir(), "locked.json");
        // The backup comes from another device id and is locked, so importing it must switch the
        // screen to the disguise even though the launch did not start locked.
        Files.write(file.toPath(), backup.toJson().getBytes(StandardCharsets.UTF_8));
        activity.importFromUri(Uri.fromFile(file));
        assertEquals("mask", activity.currentPage);
        List<String> texts = TestSupport.texts(root(activity));
        assertEquals("时钟", texts.get(0));
        assertTrue(texts.contains("时间与日期"));
        View title = TestSupport.find(root(activity), "时钟");
        // Under double_tap a long press on the disguise title is ignored; the two clicks that
        // follow unlock it.
        title.performLongClick();
        assertEquals("mask", activity.currentPage);
        title.performClick();
        title.performClick();
        assertEquals("today", activity.currentPage);

        activity = launchLocked("calculator", "number_equal").get();
        // Under number_equal, typing this key sequence on the calculator disguise opens the
        // timetable.
        for (String key : new String[]{"0", "4", "2", "1", "="}) {
            TestSupport.click(root(activity), key);
        }
        assertEquals("today", activity.currentPage);

        activity = launchLocked("calculator", "long_press").get();
        // The same digits under long_press do nothing, and two clicks on the title do nothing
        // either; only a long press on the title unlocks.
        for (String key : new String[]{"4", "2", "1", "="}) {
            TestSupport.click(root(activity), key);
        }
        assertEquals("mask", activity.currentPage);
        assertTrue(TestSupport.texts(root(activity)).contains("0"));
        TestSupport.find(root(activity), "计算器").performClick();
        TestSupport.find(root(activity), "计算器").performClick();
        assertEquals("mask", activity.currentPage);
        TestSupport.find(root(activity), "计算器").performLongClick();
        assertEquals("today", activity.currentPage);

        activity = launchLocked("memo", "gesture").get();
        ScrollView page = (ScrollView) activity.pageLayout.getParent();
        // Each swipe presses at y 400 and lifts at y 100, an upward drag of 300 pixels over 10 ms,
        // sent to the ScrollView that holds the page; the check at the top of the loop shows one
        // swipe is not enough and the second opens the timetable.
        for (int swipe = 0; swipe < 2; swipe++) {
            assertEquals("mask", activity.currentPage);
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        assertEquals("today", activity.currentPage);
    }

    @Test
    public void todayFollowsTheWeekParityAndItsFilter() throws Exception {
        // A fresh default model gets two courses on today's weekday at the same time, one for odd
        // weeks and one for even weeks.
        app.timetable = CourseSettings.createDefault(app.getLocalDeviceId());
        String[] parities = {"odd", "even"};
        for (String parity : parities) {
            Course course = new Course();
            course.name = parity + "周课";
            app.timetable.addCourse(course, LocalDate.now().getDayOfWeek().getValue(), "08:00", "", parity);
        }
        // No start date is set, so week 3 decides the parity and only the odd course is shown.
        app.timetable.weekNumber = 3;
        MainActivity activity = launch(true).get();
        String shown = String.join("\n", TestSupport.texts(root(activity)));
        assertTrue(shown.contains("odd周课"));
        assertFalse(shown.contains("even周课"));
        // An even filter overrides the week number: in week 3 only the even course appears once
        // showToday redraws.
        app.timetable.weekFilter = "even";
        activity.showToday();
        shown = String.join("\n", TestSupport.texts(root(activity)));
        assertFalse(shown.contains("odd周课"));
        assertTrue(shown.contains("even周课"));
        app.timetable.weekFilter = "all";
        // With the filter back to all and a start date one week ago, the current week is 2, so the
        // even course shows and the empty message does not.
        app.timetable.startDateText = LocalDate.now().minusWeeks(1).toString();
        activity.showToday();
        assertTrue(String.join("\n", TestSupport.texts(root(activity))).contains("even周课"));
        assertNull(TestSupport.find(root(activity), "今天没有课程"));
    }
}
