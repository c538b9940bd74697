/*
 * Robolectric tests for CourseEditorActivity, the encrypted timetable store and the bounds
 * CourseSettings.parse applies. Each editor test opens the activity through an Intent, with a
 * course_id extra when editing, and finds text fields by content description. Day, period and week
 * are chosen by clicking the button that shows the current value and then an option on its picker
 * page. Saving runs on app.executor, so each save is followed by settling it. Results are compared
 * through slots(), which flattens app.timetable into one string per slot; other tests write to the
 * store file or the model directly to check restart loading, a failed save, defaults on bad JSON
 * and parse bounds.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.click;
import static unnamed.TestSupport.texts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvevel.sync1.CourseEditorActivity;
import com.cyvevel.sync1.TimetableApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the course editor (job 3), local storage (job 4) and the timetable model's rules. */
@RunWith(RobolectricTestRunner.class)
public class TimetableEditorTest {
    /**
     * Period button labels in the editor's format, name, two spaces, start, en dash, end, matching
     * default periods 1, 3 and 5.
     */
    private static final String P1 = "第1节  08:00–08:45";
    private static final String P3 = "第3节  10:00–10:45";
    private static final String P5 = "第5节  14:00–14:45";
    private TimetableApp app;

    @Before
    public void setUp() {
        TestSupport.installKeyStore();
        app = (TimetableApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void editorAddsTwoCoursesThenEditsOneByItsId() throws Exception {
        // A successful save finishes the editor with RESULT_OK.
        CourseEditorActivity first = add("高等数学", "A101", "周三", P3, "单周");
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        add("大学英语", "", "周五", P5, "双周");
        // Wednesday is stored as weekday 3 and Friday as 5; the week choices map to odd and even,
        // and an empty room leaves two spaces between name and weekday.
        List<String> slots = List.of("高等数学 A101 3 第3节 odd", "大学英语  5 第5节 even");
        assertEquals(slots, slots());

        // Opened by course id, the editor shows the stored day, period and week, each label
        // followed by two spaces and ›.
        CourseEditorActivity edit = open(app.timetable.courses.get(0).id).get();
        assertTrue(texts(root(edit)).containsAll(List.of("编辑课程", "周三  ›", P3 + "  ›", "单周  ›")));
        assertEquals("高等数学", input(edit, "课程名称").getText().toString());
        input(edit, "地点").setText("B202");
        click(root(edit), "保存课程");
        TestSupport.settle(app.executor);
        assertTrue(edit.isFinishing());
        // Saving an edit updates the course in place: still two courses, and only the first slot's
        // room changes.
        assertEquals(2, app.timetable.courses.size());
        assertEquals(List.of("高等数学 B202 3 第3节 odd", slots.get(1)), slots());
    }

    @Test
    public void editorAsksBeforeDiscardingAndKeepsTypedTextWhenRecreated() throws Exception {
        CourseEditorActivity untouched = open(null).get();
        // A new editor with nothing typed closes on cancel without asking first.
        click(root(untouched), "取消");
        assertTrue(untouched.isFinishing());

        ActivityController<CourseEditorActivity> controller = open(null);
        input(controller.get(), "课程名称").setText("线性代数");
        pick(root(controller.get()), "周一  ›", "周二");
        // Recreating the activity must keep both the typed name and the picked day.
        controller.recreate();
        TestSupport.settle(app.executor);
        CourseEditorActivity editor = controller.get();
        assertEquals("线性代数", input(editor, "课程名称").getText().toString());
        assertTrue(texts(root(editor)).contains("周二  ›"));

        editor.onBackPressed();
        // The discard prompt's texts are found under the editor's own root, so the prompt is part
        // of the editor's window.
        assertTrue(texts(root(editor)).containsAll(List.of("放弃修改？", "课程尚未保存")));
        click(root(editor), "继续编辑");
        assertEquals("线性代数", input(editor, "课程名称").getText().toString());
        assertFalse(editor.isFinishing());
        click(root(editor), "取消");
        // Cancel with unsaved changes shows the prompt again, and discarding closes the editor
        // without saving anything.
        click(root(editor), "放弃修改");
        assertTrue(editor.isFinishing());
        assertTrue(app.timetable.courses.isEmpty());
    }

    @Test
    public void editorReportsEmptyNameNoPeriodAndAGoneCourse() throws Exception {
        CourseEditorActivity editor = open(null).get();
        // An empty name is reported on the page, and the editor stays open.
        click(root(editor), "保存课程");
        assertTrue(texts(root(editor)).contains("请填写课程名称"));
        assertFalse(editor.isFinishing());

        Course gone = new Course();
        gone.name = "物理";
        // The course is added without a slot and removed after the editor has loaded it, so the
        // save finds nothing to update.
        app.timetable.courses.add(gone);
        editor = open(gone.id).get();
        app.timetable.courses.remove(gone);
        click(root(editor), "保存课程");
        assertTrue(texts(root(editor)).contains("这门课程已移除，请返回课程列表"));
        assertFalse(editor.isFinishing());
        // The failed save wrote nothing, and opening the editor on an id that no longer exists
        // finishes it at once.
        assertTrue(app.timetable.courses.isEmpty() && app.timetable.slots.isEmpty());
        assertTrue(open(gone.id).get().isFinishing());

        // With no periods, the period button shows a placeholder, and its page offers only a way
        // back, so saving reports that no valid period was chosen.
        app.timetable.periods.clear();
        editor = open(null).get();
        pick(root(editor), "选择节次  ›", "返回编辑");
        input(editor, "课程名称").setText("化学");
        click(root(editor), "保存课程");
        assertTrue(texts(root(editor)).contains("请选择有效节次"));
        assertFalse(editor.isFinishing());
        assertTrue(app.timetable.courses.isEmpty());
    }

    @Test
    public void timetableSurvivesARestartEncryptedAndAFailedSaveSaysSo() throws Exception {
        add("高等数学", "A101", "周三", P3, "单周");
        add("大学英语", "C303", "周五", P5, "双周");
        List<String> saved = slots();
        String english = app.timetable.courses.get(1).id;
        String stored = new String(Files.readAllBytes(app.dataStore.file.toPath()), UTF_8);
        // The stored file contains neither the course name nor the room in plain text.
        assertFalse(stored.contains("高等数学") || stored.contains("A101"));

        // A restart; the editor, opened at once, is recreated before the timetable has loaded.
        app.timetable = null;
        // A fresh store with a null model behaves like a restart; open with recreate then checks
        // that the editor still fills in once loading ends.
        app.dataStore = new EncryptedTimetableStore(app);
        CourseEditorActivity editor = open(english, true).get();
        assertEquals("C303", input(editor, "地点").getText().toString());
        assertTrue(texts(root(editor)).containsAll(List.of("周五  ›", P5 + "  ›", "双周  ›")));
        // The reloaded timetable yields the same slots that were saved before the restart.
        assertEquals(saved, slots());

        // A directory at the .tmp path beside the data file makes the next save fail, as the toast
        // below shows.
        assertTrue(new File(app.dataStore.file.getPath() + ".tmp").mkdir());
        add("线性代数", "", "周一", P1, "每周");
        assertEquals("本地保存失败，仍保留当前页面内容", ShadowToast.getTextOfLatestToast());
        // The file read back still holds two courses, so the failed save left the earlier contents
        // in place.
        assertEquals(2, CourseSettings.parse(app.dataStore.read(), "").courses.size());
    }

    @Test
    public void badStoredJsonFallsBackToDefaults() throws Exception {
        // Truncated JSON is stored, so the next load has to fall back.
        app.dataStore.save("{\"courses\":[{\"name\":\"高等数学\"");
        boolean[] ran = {false};
        // The init task still runs its callback after the parse fails, leaving a default model: no
        // courses, 10 periods starting 08:00 to 08:45, and the local device id.
        app.executor.execute(new TimetableInitTask(app, () -> ran[0] = true, 0));
        TestSupport.settle(app.executor);
        assertTrue(ran[0]);
        assertTrue(app.timetable.courses.isEmpty());
        assertEquals(10, app.timetable.periods.size());
        Period first = app.timetable.periods.get(0);
        assertEquals("第1节 08:00 08:45", first.name + " " + first.startTime + " " + first.endTime);
        assertEquals(app.getLocalDeviceId(), app.timetable.deviceId);
    }

    @Test
    public void parseBoundsWeekdaysAndParityAndRoundTripsSettings() throws JSONException {
        // Out-of-range input is clamped or normalised: weekday 0 becomes 1, 8 becomes 7, parity
        // weekly becomes all, and the unknown filter third becomes all.
        CourseSettings settings = CourseSettings.parse("{\"account_id\":\"42\",\"revision\":7,\"dirty\":true,"
                + "\"synced_at\":99,\"locked\":true,\"mask_app\":\"clock\",\"activation_mode\":\"gesture\","
                + "\"week_number\":5,\"start_date\":\"2024-09-02\",\"week_filter\":\"third\","
                + "\"periods\":[{\"id\":\"p\",\"name\":\"早读\",\"start\":\"07:30\",\"end\":\"08:00\"}],"
                + "\"courses\":[{\"id\":\"c\",\"name\":\"语文\",\"teacher\":\"王\",\"room\":\"R1\",\"note\":\"n\"}],"
                + "\"slots\":[{\"course_id\":\"c\",\"weekday\":0,\"time\":\"p\",\"parity\":\"odd\"},"
                + "{\"course_id\":\"c\",\"weekday\":8,\"time\":\"p\",\"parity\":\"even\"},"
                + "{\"course_id\":\"c\",\"weekday\":7,\"time\":\"p\",\"parity\":\"weekly\"}]}", "dev");
        // Writing the parsed settings out and parsing them again must give the same values, so the
        // loop checks both copies.
        CourseSettings again = CourseSettings.parse(settings.toJson(), "dev");
        for (CourseSettings s : List.of(settings, again)) {
            List<String> slots = new ArrayList<>();
            for (CourseSlot slot : s.slots) {
                slots.add(slot.weekday + " " + slot.parity);
            }
            assertEquals(List.of("1 odd", "7 even", "7 all"), slots);
            assertEquals("all", s.weekFilter);
            assertEquals("42 7 true 99 true clock gesture 5 2024-09-02", s.accountId + " " + s.revision + " "
                    + s.dirty + " " + s.syncedAt + " " + s.locked + " " + s.maskApp + " " + s.activationMode
                    + " " + s.weekNumber + " " + s.startDateText);
            Period period = s.findPeriod("p");
            assertEquals("早读 07:30 08:00", period.name + " " + period.startTime + " " + period.endTime);
            Course course = s.findCourse("c");
            assertEquals("语文 王 R1 n", course.name + " " + course.teacher + " " + course.room + " " + course.note);
        }
    }

    private ActivityController<CourseEditorActivity> open(String courseId) throws Exception {
        return open(courseId, false);
    }

    /** Opens the editor; with recreate, it is recreated while the timetable is still loading. */
    private ActivityController<CourseEditorActivity> open(String courseId, boolean recreate) throws Exception {
        // Without a course id the editor starts a new course.
        Intent intent = new Intent(app, CourseEditorActivity.class);
        if (courseId != null) {
            intent.putExtra("course_id", courseId);
        }
        // With recreate, a task holding app.executor on this latch keeps the editor's timetable
        // load queued behind it until after the recreate.
        CountDownLatch loading = new CountDownLatch(1);
        if (recreate) {
            app.executor.execute(() -> {
                try {
                    loading.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        ActivityController<CourseEditorActivity> controller =
                Robolectric.buildActivity(CourseEditorActivity.class, intent).setup();
        if (recreate) {
            controller.recreate();
        }
        // Releasing the latch lets the held task end; the settle then runs the queued load and
        // what it posts to the main thread.
        loading.countDown();
        TestSupport.settle(app.executor);
        return controller;
    }

    /** Fills a new course through the editor and its picker pages, then saves it. */
    private CourseEditorActivity add(String name, String room, String day, String period, String week)
            throws Exception {
        // A new course starts on Monday, period 1 and every week, which is why those labels name
        // the buttons to open.
        CourseEditorActivity editor = open(null).get();
        input(editor, "课程名称").setText(name);
        input(editor, "地点").setText(room);
        pick(root(editor), "周一  ›", day);
        pick(root(editor), P1 + "  ›", period);
        pick(root(editor), "每周  ›", week);
        click(root(editor), "保存课程");
        TestSupport.settle(app.executor);
        return editor;
    }

    private static void pick(View root, String button, String option) {
        // The first click opens the picker page for the field; the second picks the option by its
        // exact text.
        click(root, button);
        click(root, option);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static EditText input(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches the label against content descriptions, so
        // fields are found by description rather than by hint or text, and the first EditText
        // found wins.
        root(activity).findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view instanceof EditText) {
                return (EditText) view;
            }
        }
        throw new AssertionError("no field " + label + " in " + texts(root(activity)));
    }

    /** Each slot as "course room weekday period parity". */
    private List<String> slots() {
        List<String> out = new ArrayList<>();
        // Every slot is assumed to point at a course and period that exist; a missing one would
        // throw NullPointerException here.
        for (CourseSlot slot : app.timetable.slots) {
            Course course = app.timetable.findCourse(slot.courseId);
            out.add(course.name + " " + course.room + " " + slot.weekday + " "
                    + app.timetable.findPeriod(slot.time).name + " " + slot.parity);
        }
        return out;
    }
}
