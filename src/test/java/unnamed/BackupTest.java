/*
 * Robolectric tests drive MainActivity through backup export, import from JSON, CSV and iCalendar
 * files, the first-use welcome gate for a file opened from outside, and the file-picker fallbacks.
 * Each test starts from the activity launched in setUp and writes fixture text into the cache
 * directory with file(). The Uri is fed either through onActivityResult, with the request code the
 * activity used, or straight to importFromUri. The checks then read the latest toast, the visible
 * text gathered by shown(), and app.timetable.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Toast expected for every rejected input; the bad-file test compares each attempt against it.
     */
    private static final String UNREADABLE = "无法读取该文件，请使用 .ics / .csv / .json";
    private TimetableApp app;
    private MainActivity activity;
    /**
     * ISO day number, Monday 1 to Sunday 7, so courses added with it fall on the day showToday
     * renders.
     */
    private final int today = LocalDate.now().getDayOfWeek().getValue();

    @Before
    public void setUp() throws Exception {
        TestSupport.installKeyStore();
        app = (TimetableApp) RuntimeEnvironment.getApplication();
        activity = TestSupport.launchMain(app, true).get();
    }

    /**
     * Writes text as UTF-8 into the cache directory and returns a file Uri; reusing a name
     * overwrites the earlier file, which the bad-file loop relies on.
     */
    private Uri file(String name, String text) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /**
     * Joins every text found under the decor view with newlines, so contains() can match one
     * rendered line such as name and room.
     */
    private String shown() {
        return String.join("\n", TestSupport.texts(activity.getWindow().getDecorView()));
    }

    /** Picks an item of the backup dialog, as the user does. */
    private void choose(int index) {
        // Reads the most recent dialog, so call it right after the click that opened the menu.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(index), index, index);
    }

    @Test
    public void exportedJsonImportsBackTheSameCourses() throws Exception {
        Course course = new Course();
        course.name = "线性代数";
        course.room = "A101";
        // Parity "all" puts the course on every week, so it shows today regardless of the term
        // start.
        app.timetable.addCourse(course, today, "10:00", "", "all");
        app.timetable.accountId = "7";
        TestSupport.click(activity.getWindow().getDecorView(), "导出备份");
        // The first export item is expected to start a document-creation request with code 42.
        choose(0);
        ShadowActivity.IntentForResult picked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42, picked.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picked.intent.getAction());
        // An empty target file; the activity writes the backup into it when the result arrives.
        Uri backup = file("backup.json", "");
        activity.onActivityResult(42, Activity.RESULT_OK, new Intent().setData(backup));
        assertEquals("备份已导出", ShadowToast.getTextOfLatestToast());

        // A fresh default timetable holds no courses, so whatever appears after import came from
        // the backup; it is built with the local device id that the import must keep.
        app.timetable = CourseSettings.createDefault(app.getLocalDeviceId());
        app.timetable.accountId = "7";
        activity.showToday();
        assertTrue(shown().contains("今天没有课程"));
        TestSupport.click(activity.getWindow().getDecorView(), "导入课表");
        choose(0);
        // Import uses its own request code, 41, so the result below is routed to reading rather
        // than writing.
        assertEquals(41, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(41, Activity.RESULT_OK, new Intent().setData(backup));
        assertEquals("已导入 1 门课程", ShadowToast.getTextOfLatestToast());
        assertTrue(shown().contains("线性代数 · A101"));
        assertEquals(app.getLocalDeviceId(), app.timetable.deviceId);
        assertEquals("7", app.timetable.accountId);
    }

    @Test
    public void csvRowsBecomeCoursesOnTheirDays() throws Exception {
        // Wraps Sunday to Monday: today 7 gives 7 % 7 + 1 = 1, today 3 gives 4.
        int tomorrow = today % 7 + 1;
        // Columns are located by header name, since this header order differs from the one in the
        // bad-file test; the second row uses parity odd.
        activity.importFromUri(file("t.csv", "weekday,start,name,room,parity\n" + today + ",8:00,高等数学,B2,all\n" + tomorrow + ",10:00,英语,C3,odd\n"));
        assertEquals("已导入 2 门课程", ShadowToast.getTextOfLatestToast());
        assertTrue(shown().contains("高等数学 · B2"));
        // Slots follow row order, so index 1 is the English row.
        CourseSlot second = app.timetable.slots.get(1);
        assertEquals(tomorrow, second.weekday);
        assertEquals("odd", second.parity);
        // A slot holds only a time key; findPeriod resolves it to the period whose start is 10:00.
        assertEquals("10:00", app.timetable.findPeriod(second.time).startTime);
    }

    @Test
    public void weeklyCalendarEventsBecomeCoursesAndOtherEventsAreSkipped() throws Exception {
        LocalDate monday = LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        // The term start is set to this week's Monday, which is what weekly parity is counted
        // from.
        app.timetable.startDateText = monday.toString();
        String day = DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
        String nextWeek = DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now().plusWeeks(1));
        // LOCATION uses an escaped comma, and DESCRIPTION continues on a folded line; unfolding
        // drops the CRLF and one leading space, leaving "带实验 报告". The second event begins next
        // week with INTERVAL=2, and the third has no RRULE, so it is expected to be skipped.
        String ics = "BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:物理\r\nLOCATION:实验楼\\, 201\r\nDESCRIPTION:带实验\r\n  报告\r\n"
                + "DTSTART;TZID=Asia/Shanghai:" + day + "T142000\r\nDTEND:" + day + "T150500\r\nRRULE:FREQ=WEEKLY;COUNT=16\r\nEND:VEVENT\r\n"
                + "BEGIN:VEVENT\r\nSUMMARY:化学\r\nDTSTART:" + nextWeek + "T080000\r\nRRULE:FREQ=WEEKLY;INTERVAL=2\r\nEND:VEVENT\r\n"
                + "BEGIN:VEVENT\r\nSUMMARY:讲座\r\nDTSTART:" + day + "T190000\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
        activity.importFromUri(file("t.ics", ics));
        assertEquals("已导入 2 门课程", ShadowToast.getTextOfLatestToast());
        Course physics = app.timetable.courses.get(0);
        assertEquals("实验楼, 201", physics.room);
        assertEquals("带实验 报告", physics.note);
        Period added = app.timetable.findPeriod(app.timetable.slots.get(0).time);
        assertEquals("14:20–15:05", added.startTime + "–" + added.endTime);
        // The two-week event starting one week after the term start is expected to land on even
        // weeks.
        assertEquals("even", app.timetable.slots.get(1).parity);
        assertTrue(shown().contains("物理 · 实验楼, 201"));
    }

    @Test
    public void unreadableFilesChangeNothingAndSayWhy() throws Exception {
        String before = app.timetable.toJson();
        // Empty text, broken JSON, a header-only CSV, a CSV row with weekday 9 outside 1–7, and a
        // calendar with no events.
        String[] bad = {"", "{not json", "name,weekday,start\n", "name,weekday,start\n数学,9,08:00\n", "BEGIN:VCALENDAR\nEND:VCALENDAR\n"};
        for (String text : bad) {
            activity.importFromUri(file("bad", text));
            assertEquals(UNREADABLE, ShadowToast.getTextOfLatestToast());
        }
        // Compares the serialized timetable with the snapshot, proving that no failed import left
        // partial changes.
        assertEquals(before, app.timetable.toJson());
    }

    @Test
    public void openedFileIsImportedOnceTheWelcomeIsAccepted() throws Exception {
        // Clearing the acceptance flag makes the next launch show the welcome page first.
        app.getSharedPreferences("first_use", 0).edit().putBoolean("accepted", false).commit();
        Uri csv = file("open.csv", "name,weekday,start\n操作系统," + today + ",08:00\n");
        // An ACTION_VIEW intent carrying the CSV as data, as when another app opens the file.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, csv)).setup().get();
        // Lets queued background work finish so the page state is final before checking it.
        TestSupport.settle(app.executor);
        assertEquals("welcome", opened.currentPage);
        ((android.widget.CheckBox) TestSupport.find(opened.getWindow().getDecorView(), "我已阅读并同意以上内容")).setChecked(true);
        TestSupport.click(opened.getWindow().getDecorView(), "开始使用");
        // The import happens only after the welcome is accepted, from the Uri kept since launch.
        assertEquals("已导入 1 门课程", ShadowToast.getTextOfLatestToast());
        assertEquals("操作系统", app.timetable.courses.get(0).name);
    }

    @Test
    public void pickerlessDeviceAndSyncFileAppAreHandled() throws Exception {
        // With activity checking on, Robolectric throws ActivityNotFoundException for any intent
        // that no activity resolves, which simulates a device with no picker.
        shadowOf(app).checkActivities(true);
        activity.pickFile(false);
        choose(0);
        assertEquals("文件选择器不可用", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        activity.pickFile(false);
        // The third item is expected to hand off to the external file app, which is not installed
        // yet.
        choose(2);
        assertEquals("尚未安装 Sync 文件", ShadowToast.getTextOfLatestToast());
        ComponentName syncFile = new ComponentName("com.example.sync", "com.example.sync.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity makes the package resolvable, so the same choice now
        // starts it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(syncFile);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(syncFile, launcher);
        activity.pickFile(false);
        choose(2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(syncFile, opened.getComponent());
        assertEquals("/storage/emulated/0/Download", opened.getStringExtra("open_directory"));
        // With true, the menu's second item leads to the QR page.
        activity.pickFile(true);
        choose(1);
        assertEquals("qr", activity.currentPage);
    }
}
