/*
 * Runs the app's screen by rebuilding a view tree for whichever page currentPage names: beginPage
 * creates a fresh pageLayout, and each show method then appends cards with addCard, so addCard
 * only works after beginPage. The timetable lives on the application object as app.timetable;
 * pages read it, while imports and dialogs replace or edit it and then call app.save(). When the
 * timetable is locked, showToday diverts to the disguise page until revealTimetable sets revealed.
 * The QR page pairs a request counter with polls posted on uiHandler, so work started for a page
 * that has since been replaced can tell it is stale through isQrActive.
 */
package com.cyvevel.sync1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

import unnamed.ActionClickListener;
import unnamed.ActionRunner;
import unnamed.SyncClient;
import unnamed.BackupDialogListener;
import unnamed.ButtonRowLayout;
import unnamed.Course;
import unnamed.CourseSettings;
import unnamed.CourseSlot;
import unnamed.DeviceBindingRefresher;
import unnamed.LongPressListener;
import unnamed.MainActivityClickListener;
import unnamed.MenuAction;
import unnamed.Numbers;
import unnamed.OptionDialogListener;
import unnamed.Period;
import unnamed.PollTask;
import unnamed.SlotTimeMapper;
import unnamed.SwipeGestureListener;
import unnamed.SyncCallback;
import unnamed.TimetableInitTask;
import unnamed.WeekSettingsListener;

/**
 * The launcher: welcome, today, settings, QR import and the disguise page ("mask"), named by
 * currentPage.
 */
public final class MainActivity extends Activity {
    /** Disguise pages; appLabels names them in the same order. */
    public static final String[] appKeys = {"calculator", "clock", "weather", "memo", "calendar", "music", "heart", "sport", "stopwatch", "compass", "recorder", "settings"};
    /**
     * showSettings looks a label up by the position of settings.maskApp in appKeys, so maskApp
     * must be one of those keys; indexOf gives -1 otherwise, which is not a valid index here.
     */
    public static final String[] appLabels = {"计算器", "时钟", "天气", "备忘录", "日历", "音乐", "心率", "运动", "秒表", "指南针", "录音机", "设置"};
    /**
     * Indexed by ISO day of week minus one: Monday (1) is index 0 and Sunday (7) is index 6.
     */
    public static final String[] weekdayNames = CourseEditorActivity.WEEKDAY_LABELS;
    public static final DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HH:mm:ss");
    public static final String[] PERMISSIONS = {Manifest.permission.INTERNET};
    /**
     * Bound to the main looper, so refreshTask and the QR polls run on the UI thread; onDestroy
     * removes everything still pending on it.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Redraws the disguise page; the clock posts it every second. */
    public final Runnable refreshTask = new ActionRunner(this, 1);
    public TimetableApp app;
    public SyncClient syncClient;
    /**
     * Empty until the first page is drawn; refreshPage sends any value other than settings or qr
     * through showToday.
     */
    public String currentPage = "";
    /**
     * Replaced by every beginPage, so cards always go onto the page being built.
     */
    public ButtonRowLayout pageLayout;
    /** A file the app was opened with, imported once first use is accepted. */
    public Uri pendingUri;
    /** The calculator's display. */
    public String calculatorDisplay = "0";
    /** The last tap on the title, for double_tap. */
    public long lastTitleTap;
    /** The last counted swipe, its count and the finger's start, for gesture. */
    public long lastSwipeTime;
    public int swipeCount;
    public float swipeStartY;
    /** Set once the chosen activation was made: the timetable shows until the app is closed. */
    public boolean revealed;
    /** The newest QR page; replies for older ones are stale. */
    public int qrRequest;
    /** The QR import session and its expiry (ms). */
    public String qrSessionId = "";
    /**
     * Compared with System.currentTimeMillis before each poll; while it is still 0, any poll
     * counts as expired.
     */
    public long qrExpiresAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Numbers.setEdgeToEdge(this);
        app = (TimetableApp) getApplication();
        syncClient = new SyncClient(app);
        // A launch that opens a file only records the URI here, since the timetable may not be
        // loaded yet.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            pendingUri = getIntent().getData();
        }
        // With a timetable already loaded, the same continuation runs at once; otherwise it runs
        // after TimetableInitTask finishes on app.executor.
        if (app.timetable != null) {
            new ActionRunner(this, 3).run();
            return;
        }
        app.executor.execute(new TimetableInitTask(app, new ActionRunner(this, 3), 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        Numbers.setEdgeToEdge(this);
        // Back from the editor or the account page: shows what they changed.
        if ("today".equals(currentPage)) {
            showToday();
        } else if ("settings".equals(currentPage) || "qr".equals(currentPage)) {
            // Posting defers the rebuild until after onResume has returned.
            uiHandler.post(new ActionRunner(this, 0));
        }
    }

    @Override
    public void onBackPressed() {
        // Settings and QR go back to today instead of closing; on today or the disguise page, the
        // default behaviour finishes the activity.
        if ("settings".equals(currentPage) || "qr".equals(currentPage)) {
            currentPage = "today";
            refreshPage();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Clearing the handler stops the per-second disguise refresh and any queued QR poll, and
        // shutdownNow drops queued sync requests, so none of them touch the activity after it is
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        syncClient.executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without a URI, is ignored.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Code 41 treats the chosen document as an import source; 42 treats it as the export
        // target for the full timetable JSON.
        if (requestCode == 41) {
            importFromUri(data.getData());
        } else if (requestCode == 42) {
            // Any exception from opening or writing the stream ends in the failure toast.
            try (OutputStream out = getContentResolver().openOutputStream(data.getData())) {
                out.write(app.timetable.toJson().getBytes(StandardCharsets.UTF_8));
                showToast("备份已导出");
            } catch (Exception e) {
                showToast("导出失败，请重试");
            }
        }
    }

    public void refreshPage() {
        if ("settings".equals(currentPage)) {
            showSettings();
        } else if ("qr".equals(currentPage)) {
            showQrImport();
        } else {
            showToday();
        }
    }

    /**
     * Today's courses by weekday and week parity, in period order; while the timetable is locked
     * and not revealed, the disguise page instead.
     */
    public void showToday() {
        CourseSettings settings = app.timetable;
        // Removing pending runs before running refreshTask keeps a single repeating chain; without
        // it, each call would start another chain that redraws every second.
        if (settings.locked && !revealed) {
            currentPage = "mask";
            uiHandler.removeCallbacks(refreshTask);
            refreshTask.run();
            return;
        }
        currentPage = "today";
        LocalDate today = LocalDate.now();
        // getValue gives 1 for Monday through 7 for Sunday, the same scale slot.weekday is
        // compared on.
        int weekday = today.getDayOfWeek().getValue();
        beginPage("今日课程", today.getMonthValue() + "月" + today.getDayOfMonth() + "日 " + weekdayNames[weekday - 1] + " · 第" + settings.weekOf(today) + "周", false);
        String parity = settings.parityOf(today);
        ArrayList<CourseSlot> slots = new ArrayList<>();
        for (CourseSlot slot : settings.slots) {
            // A slot shows when it falls on today's weekday, its parity is "all" or matches
            // today's, and its course still exists; that last test is what lets the loop below use
            // findCourse without a null check.
            if (slot.weekday == weekday && ("all".equals(slot.parity) || parity.equals(slot.parity)) && settings.findCourse(slot.courseId) != null) {
                slots.add(slot);
            }
        }
        slots.sort(Comparator.comparing(new SlotTimeMapper(this)));
        ButtonRowLayout card = addCard();
        if (slots.isEmpty()) {
            card.addView(makeText("今天没有课程", 13.0f, 0xFFA4B2AD));
        }
        for (CourseSlot slot : slots) {
            Course course = settings.findCourse(slot.courseId);
            Period period = settings.findPeriod(slot.time);
            // Without a matching period, the time line is left out, and an empty room or teacher
            // adds no separator; a course "Math" in room "A101" with no teacher and no period
            // shows just "Math · A101".
            TextView item = makeText((period == null ? "" : period.startTime + "–" + period.endTime + "  " + period.name + "\n")
                    + course.name + (course.room.isEmpty() ? "" : " · " + course.room) + (course.teacher.isEmpty() ? "" : " · " + course.teacher), 14.0f, 0xFFF2F8F2);
            item.setOnClickListener(new MainActivityClickListener(this, course, 0));
            card.addView(item, fullWidthParams(-2));
            card.addView(makeButton("删除", false, new MainActivityClickListener(this, course, 1)), fullWidthParams(dpToPx(32.0f)));
        }
        ButtonRowLayout actions = addCard();
        addViewAction(actions, "添加课程", new MenuAction(this, 6));
        addViewAction(actions, "导入课表", new MenuAction(this, 5));
        addViewAction(actions, "导出备份", new MenuAction(this, 8));
        addViewAction(actions, "手机扫码导入", new MenuAction(this, 0));
        addViewAction(actions, "同步", new MenuAction(this, 24));
        addViewAction(actions, "账号", new MenuAction(this, 11));
        addViewAction(actions, "设置", new MenuAction(this, 19));
    }

    public void showSettings() {
        currentPage = "settings";
        CourseSettings settings = app.timetable;
        // Passing true adds the back button to today.
        beginPage("设置", "伪装、周次、备份与账号", true);
        ButtonRowLayout card = addCard();
        card.addView(makeSectionHeader("伪装"));
        addViewAction(card, "伪装样式：" + appLabels[indexOf(appKeys, settings.maskApp)], new MenuAction(this, 1));
        addViewAction(card, "激活方式：" + activationLabel(settings.activationMode), new MenuAction(this, 2));
        card = addCard();
        card.addView(makeSectionHeader("课表"));
        // The week number is worked out from today's date each time the page is built.
        addViewAction(card, "学期与周次：第" + settings.weekOf(LocalDate.now()) + "周", new MenuAction(this, 13));
        addViewAction(card, "导入课表文件", new MenuAction(this, 14));
        addViewAction(card, "恢复备份", new MenuAction(this, 22));
        addViewAction(card, "导出备份", new MenuAction(this, 23));
        addViewAction(card, "手机扫码导入", new MenuAction(this, 12));
        card = addCard();
        card.addView(makeSectionHeader("账号与同步"));
        addViewAction(card, "账号", new MenuAction(this, 20));
        addViewAction(card, "立即同步", new MenuAction(this, 24));
        card = addCard();
        card.addView(makeSectionHeader("关于"));
        addViewAction(card, "应用详情", new MenuAction(this, 3));
        addViewAction(card, "隐私政策", new MenuAction(this, 4));
    }

    /** Week number, term start date and week filter, answered by WeekSettingsListener. */
    public void showTermDialog() {
        CourseSettings settings = app.timetable;
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(dpToPx(16.0f), dpToPx(8.0f), dpToPx(16.0f), 0);
        EditText weekInput = new EditText(this);
        weekInput.setHint("当前周次");
        weekInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        weekInput.setText(String.valueOf(settings.weekNumber));
        EditText dateInput = new EditText(this);
        dateInput.setHint("开学日期 yyyy-MM-dd（可留空）");
        dateInput.setText(settings.startDateText);
        Spinner filter = new Spinner(this);
        filter.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"按周次", "只看单周", "只看双周"}));
        // The three spinner entries must stay in the same order as
        // CourseEditorActivity.REPEAT_KEYS, because the stored filter's index there becomes the
        // selected row.
        filter.setSelection(indexOf(CourseEditorActivity.REPEAT_KEYS, settings.weekFilter));
        form.addView(weekInput);
        form.addView(dateInput);
        form.addView(filter);
        // Nothing is read from the form until Save is pressed; WeekSettingsListener gets the three
        // views, and Cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle("学期与周次").setView(form)
                .setPositiveButton("保存", new WeekSettingsListener(this, weekInput, dateInput, filter))
                .setNegativeButton("取消", null).show();
    }

    /** The phone-import page: a one-time QR code that the phone's editor opens. */
    public void showQrImport() {
        currentPage = "qr";
        // Increasing the counter makes any refresher or poll holding an older number fail
        // isQrActive, so a reply meant for an earlier page is dropped.
        int request = ++qrRequest;
        beginPage("手机扫码导入", "在手机上编辑课程和设置，提交后自动导入", true);
        ButtonRowLayout card = addCard();
        // The code is at most 160dp and always leaves 40dp of screen width; at density 2 on a
        // 360px-wide screen, that is min(320, 280) = 280px.
        int size = Math.min(dpToPx(160.0f), getResources().getDisplayMetrics().widthPixels - dpToPx(40.0f));
        ImageView image = new ImageView(this);
        // The image and login button start hidden and are handed to the refresher together with
        // the status line.
        image.setVisibility(View.GONE);
        card.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView status = makeText("正在创建二维码…", 12.0f, 0xFFA4B2AD);
        status.setGravity(Gravity.CENTER);
        card.addView(status, fullWidthParams(-2));
        Button login = makeButton("登录账号", true, new MenuAction(this, 20));
        login.setVisibility(View.GONE);
        card.addView(login, fullWidthParams(dpToPx(38.0f)));
        addViewAction(card, "刷新", new MenuAction(this, 12));
        new DeviceBindingRefresher(this, request, status, login, image, size).run();
    }

    public boolean isQrActive(int request) {
        // False once the user has left the QR page, a newer QR page has replaced it, or the
        // activity is finishing or destroyed.
        return "qr".equals(currentPage) && request == qrRequest && !isFinishing() && !isDestroyed();
    }

    /** Polls the QR session again in two seconds, unless its code has expired. */
    public void scheduleQrRefresh(TextView status, int request, String sessionId) {
        // Once the code has expired, no further poll is scheduled, so the chain ends with the
        // expiry message.
        if (System.currentTimeMillis() >= qrExpiresAt) {
            status.setText("二维码已过期，请刷新");
            return;
        }
        uiHandler.postDelayed(new PollTask(request, status, this, sessionId), 2000L);
    }

    /** Uploads the timetable once a sign-in was tried; SyncCallback then pulls a newer copy. */
    public void pushSync(boolean showMessages) {
        // The body is built inside the task, so it carries the timetable's revision, dirty flag
        // and JSON as they are when the task runs, not when pushSync was called.
        app.runWhenReady(() -> {
            JSONObject body = SyncClient.jsonOf("device_id", app.getLocalDeviceId(), "revision", app.timetable.revision,
                    "dirty", app.timetable.dirty, "payload", app.timetable.toJson());
            SyncClient.attachCommonFields(body);
            syncClient.post("sync/save.php", body, new SyncCallback(this, showMessages, 0), true);
        });
    }

    /** Import or export: the document picker, QR import or the Sync file app. */
    public void pickFile(boolean create) {
        // Export creates a new document and import opens an existing one; CATEGORY_OPENABLE limits
        // both pickers to documents that can be opened as a stream.
        Intent intent = new Intent(create ? Intent.ACTION_CREATE_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (create) {
            intent.setType("application/json").putExtra(Intent.EXTRA_TITLE, "timetable-backup.json");
        } else {
            intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/json", "text/csv", "text/comma-separated-values", "text/calendar", "text/plain"});
        }
        // The intent is only built here; BackupDialogListener decides, from the tapped row,
        // whether it is launched.
        new AlertDialog.Builder(this).setTitle(create ? "导出备份" : "导入课表")
                .setItems(new String[]{create ? "保存到文件" : "选择文件", "手机扫码导入", "用 Sync 文件打开"}, new BackupDialogListener(this, intent, create))
                .setNegativeButton("取消", null).show();
    }

    /**
     * Reads a .json backup (it replaces the timetable, keeping this device's and account's ids),
     * or adds the courses of a .csv or .ics file; saves, redraws today and tells the count.
     */
    public void importFromUri(Uri uri) {
        String message;
        try {
            // Removing a byte-order mark and surrounding whitespace lets the "{" test below
            // recognise a backup file that begins with either.
            String text = Numbers.readText(getContentResolver().openInputStream(uri)).replace("\uFEFF", "").trim();
            // The format is decided by content, not by file name: text starting with "{" is a
            // backup.
            boolean backup = text.startsWith("{");
            // For a .csv or .ics file, the current timetable is parsed again from its own JSON, so
            // courses are added to a copy, and app.timetable is left untouched if that import
            // fails.
            CourseSettings imported = CourseSettings.parse(backup ? text : app.timetable.toJson(), app.getLocalDeviceId());
            int count = imported.courses.size();
            if (backup) {
                imported.deviceId = app.getLocalDeviceId();
                imported.accountId = app.timetable.accountId;
            } else {
                // Text containing BEGIN:VCALENDAR is read as iCalendar and anything else as CSV;
                // finding no courses throws, so it ends in the failure message and nothing is
                // saved.
                count = text.contains("BEGIN:VCALENDAR") ? imported.importIcs(text) : imported.importCsv(text);
                if (count == 0) {
                    throw new IllegalArgumentException("no courses");
                }
            }
            // The timetable is replaced and saved only after every step above succeeded.
            app.timetable = imported;
            app.save();
            message = "已导入 " + count + " 门课程";
        } catch (Exception e) {
            message = "无法读取该文件，请使用 .ics / .csv / .json";
        }
        // The page is redrawn on success and failure alike; if the timetable is locked and not yet
        // revealed, showToday shows the disguise page.
        showToday();
        showToast(message);
    }

    public void openCourse(Course course) {
        openCourseEditor(course.id);
    }

    public void openCourseEditor(String courseId) {
        startActivity(new Intent(this, CourseEditorActivity.class).putExtra("course_id", courseId));
    }

    /** The chosen activation was made on the disguise page: the timetable shows from now on. */
    public void revealTimetable() {
        // Ignored on any other page, so an activation only counts while the disguise is shown.
        if ("mask".equals(currentPage)) {
            revealed = true;
            showToday();
        }
    }

    /**
     * Only permissions not yet granted are requested, with request code 1; when all are granted,
     * nothing is asked.
     */
    public void requestMissingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    /**
     * Starts a page: its title (which the activations watch), subtitle and, with back, a button to
     * today. Cards are added to pageLayout after.
     */
    public void beginPage(String title, String subtitle, boolean back) {
        // Building a new layout discards the previous page's cards along with its old listeners.
        pageLayout = new ButtonRowLayout(this);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        TextView heading = makeText(title, 20.0f, 0xFFF2F8F2);
        heading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        heading.setGravity(Gravity.CENTER);
        Numbers.setTextSp(heading, 20);
        heading.setOnClickListener(new MenuAction(this, 15));
        heading.setOnLongClickListener(new LongPressListener(this));
        pageLayout.addView(heading, fullWidthParams(-2));
        TextView note = makeText(subtitle, 11.0f, 0xFFA4B2AD);
        note.setGravity(Gravity.CENTER);
        pageLayout.addView(note, fullWidthParams(-2));
        if (back) {
            pageLayout.addView(makeButton("‹ 返回课表", false, new ActionClickListener(this, "today", 1)), fullWidthParams(dpToPx(36.0f)));
        }
        // The swipe listener goes on the view that showPage returns, so swipes are counted across
        // the whole page.
        Numbers.showPage(this, pageLayout).setOnTouchListener(new SwipeGestureListener(this));
    }

    public ButtonRowLayout addCard() {
        ButtonRowLayout card = new ButtonRowLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dpToPx(10.0f), dpToPx(8.0f), dpToPx(10.0f), dpToPx(10.0f));
        card.setBackground(roundedBackground(0xFF101816, 10.0f));
        // -2 is WRAP_CONTENT, so each card is as tall as its contents; the top margin separates
        // consecutive cards.
        LinearLayout.LayoutParams params = fullWidthParams(-2);
        params.topMargin = dpToPx(10.0f);
        pageLayout.addView(card, params);
        return card;
    }

    public void addViewAction(ViewGroup card, String label, View.OnClickListener action) {
        card.addView(makeButton(label, false, action), fullWidthParams(dpToPx(36.0f)));
    }

    public TextView makeText(String text, float sp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setPadding(0, dpToPx(3.0f), 0, dpToPx(3.0f));
        return view;
    }

    public TextView makeSectionHeader(String text) {
        TextView view = makeText(text, 12.0f, 0xFFB9F36D);
        view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        return view;
    }

    public Button makeButton(String text, boolean primary, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(primary ? 0xFF070A0A : 0xFFF2F8F2);
        // Both the TextView and View minimums are cleared, so the fixed heights passed by callers
        // (32, 36 or 38dp) are not enlarged by the button's default minimum.
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(dpToPx(8.0f), 0, dpToPx(8.0f), 0);
        // Without a state list animator, the button does not raise its elevation when pressed.
        button.setStateListAnimator(null);
        button.setBackground(roundedBackground(primary ? 0xFFB9F36D : 0xFF182522, 8.0f));
        Numbers.setTextSp(button, 13);
        button.setOnClickListener(listener);
        return button;
    }

    public GradientDrawable roundedBackground(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dpToPx(radiusDp));
        return drawable;
    }

    public int dpToPx(float dp) {
        // Rounded to the nearest pixel: 10dp at density 2.625 is 26.25, giving 26px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showMessageDialog(String title, String message, Runnable onConfirm) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("知道了", new OptionDialogListener(1, onConfirm)).show();
    }

    /**
     * -1 is MATCH_PARENT for the width; height is either -2 (WRAP_CONTENT) or a pixel value from
     * dpToPx.
     */
    public static LinearLayout.LayoutParams fullWidthParams(int height) {
        return new LinearLayout.LayoutParams(-1, height);
    }

    /**
     * Linear search for the first equal entry; a value that is absent, or null, gives -1.
     */
    public static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public static String activationLabel(String mode) {
        // Any mode other than these three, including the long-press key, falls to the long-press
        // label.
        switch (mode) {
            case "double_tap": return "连续点击顶部标题";
            case "number_equal": return "计算器输入 0421 后按等号";
            case "gesture": return "向内滑动两次";
            default: return "长按顶部标题";
        }
    }
}
