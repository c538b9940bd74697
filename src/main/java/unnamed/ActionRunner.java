/*
 * Runs one of four UI routines on MainActivity, chosen by the integer action code given at
 * construction, so a single Runnable type can be handed to whatever posts work to the activity.
 * Code 0 redraws the settings or QR-import page if it is the current page and then pushes a sync.
 * Code 1 rebuilds the disguise page for the configured tool. Code 2 shows the disclaimer dialog.
 * Any other code either shows the first-use welcome page or, once that is accepted, runs normal
 * start-up. All branches read and write state that lives on the activity, such as currentPage,
 * pendingUri and app.timetable.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;

import java.time.LocalDate;
import java.time.LocalTime;

/**
 * Each instance is fixed to one action for its whole life; run() reads only that code and the
 * activity, so the same activity can have several runners with different codes queued at once.
 */
public final class ActionRunner implements Runnable {
    /**
     * Selects the branch in run(): 0, 1 and 2 have their own cases, and every other value,
     * negative ones included, takes the default start-up branch.
     */
    public final int action;
    public final MainActivity activity;

    public ActionRunner(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0:
                // Returns without drawing or syncing once the activity is finishing or destroyed,
                // so a runner that fires late never touches views that are being torn down.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                if ("settings".equals(mainActivity.currentPage)) {
                    mainActivity.showSettings();
                }
                if ("qr".equals(mainActivity.currentPage)) {
                    mainActivity.showQrImport();
                }
                // The sync push runs whichever page was redrawn, including when neither page
                // matched.
                mainActivity.pushSync(false);
                return;
            case 1:
                // Disguise page: a simple local tool shown in place of the schedule until activated
                if ("mask".equals(mainActivity.currentPage)) {
                    CourseSettings courseSettings = mainActivity.app.timetable;
                    // Without a timetable there is no maskApp to choose a tool from, so nothing is
                    // drawn.
                    if (courseSettings == null) {
                        return;
                    }
                    mainActivity.currentPage = "mask";
                    // appKeys and appLabels are parallel arrays: the label is taken from the same
                    // position at which maskApp is found among the keys.
                    String label = MainActivity.appLabels[MainActivity.indexOf(MainActivity.appKeys, courseSettings.maskApp)];
                    String appKey = mainActivity.app.timetable.maskApp;
                    // Only calculator, clock, weather and memo get their own subtitle; every other
                    // key, including calendar, music and stopwatch, falls through to the generic
                    // "本地工具" subtitle.
                    mainActivity.beginPage(label, "calculator".equals(appKey) ? "标准计算器 · 本地运行" : "clock".equals(appKey) ? "时间与日期" : "weather".equals(appKey) ? "今日天气" : "memo".equals(appKey) ? "快速备忘" : "本地工具", false);
                    ViewGroup card = mainActivity.addCard();
                    String toolKey = mainActivity.app.timetable.maskApp;
                    // The calculator is handled in the final else branch; every other tool key is
                    // matched in this chain, and any key it does not list gets the settings-style
                    // placeholder.
                    if (!"calculator".equals(toolKey)) {
                        if ("clock".equals(toolKey)) {
                            TextView title = mainActivity.makeText(LocalTime.now().format(MainActivity.timeFormat), 42.0f, -853774);
                            title.setGravity(Gravity.CENTER);
                            card.addView(title, MainActivity.fullWidthParams(mainActivity.dpToPx(72.0f)));
                            // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so
                            // subtracting 1 indexes weekdayNames from 0 to 6; a Thursday (value 4)
                            // reads element 3.
                            TextView note = mainActivity.makeText(LocalDate.now().toString() + "  " + MainActivity.weekdayNames[LocalDate.now().getDayOfWeek().getValue() - 1], 12.0f, -5983571);
                            note.setGravity(Gravity.CENTER);
                            card.addView(note, MainActivity.fullWidthParams(-2));
                            // The time text is fixed when the view is built; refreshTask is queued
                            // on uiHandler to run after 1000 ms, so any ticking depends on what
                            // that task redraws.
                            mainActivity.uiHandler.postDelayed(mainActivity.refreshTask, 1000L);
                        } else if ("weather".equals(toolKey)) {
                            TextView title = mainActivity.makeText("晴  24°", 29.0f, -853774);
                            title.setGravity(Gravity.CENTER);
                            card.addView(title, MainActivity.fullWidthParams(mainActivity.dpToPx(59.0f)));
                            TextView note = mainActivity.makeText("本地示意 · 低功耗模式\n联网后可在手机设置中更新城市和数据源", 11.0f, -5983571);
                            note.setGravity(Gravity.CENTER);
                            card.addView(note, MainActivity.fullWidthParams(-2));
                        } else if ("memo".equals(toolKey)) {
                            card.addView(mainActivity.makeText("今天要记得", 17.0f, -853774));
                            card.addView(mainActivity.makeText("• 课程安排以学校通知为准\n• 手表离线也能查看", 13.0f, -5983571));
                        } else if ("calendar".equals(toolKey)) {
                            LocalDate now = LocalDate.now();
                            TextView title = mainActivity.makeText(now.getMonthValue() + "月 " + now.getDayOfMonth(), 30.0f, -853774);
                            title.setGravity(Gravity.CENTER);
                            card.addView(title, MainActivity.fullWidthParams(mainActivity.dpToPx(63.0f)));
                            // The same Monday-first 1–7 value indexes this seven-character string;
                            // a Wednesday (value 3) picks charAt(2), which is "三".
                            TextView note = mainActivity.makeText("周" + "一二三四五六日".charAt(now.getDayOfWeek().getValue() - 1) + " · " + now.getYear(), 12.0f, -5983571);
                            note.setGravity(Gravity.CENTER);
                            card.addView(note, MainActivity.fullWidthParams(-2));
                        } else if ("music".equals(toolKey)) {
                            TextView title = mainActivity.makeText("♫  未播放", 22.0f, -853774);
                            title.setGravity(Gravity.CENTER);
                            card.addView(title, MainActivity.fullWidthParams(mainActivity.dpToPx(54.0f)));
                            TextView note = mainActivity.makeText("本地播放器 · 无需联网", 11.0f, -5983571);
                            note.setGravity(Gravity.CENTER);
                            card.addView(note, MainActivity.fullWidthParams(-2));
                        } else if ("heart".equals(toolKey)) {
                            TextView title = mainActivity.makeText("--  bpm", 28.0f, -853774);
                            title.setGravity(Gravity.CENTER);
                            card.addView(title, MainActivity.fullWidthParams(mainActivity.dpToPx(57.0f)));
                            TextView note = mainActivity.makeText("轻触开始测量（需传感器权限）", 11.0f, -5983571);
                            note.setGravity(Gravity.CENTER);
                            card.addView(note, MainActivity.fullWidthParams(-2));
                        } else if ("sport".equals(toolKey)) {
                            card.addView(mainActivity.makeText("今日运动", 17.0f, -853774));
                            card.addView(mainActivity.makeText("0 步   ·   0 分钟\n开始后数据只保存在本机", 13.0f, -5983571));
                        } else if ("stopwatch".equals(toolKey)) {
                            TextView title = mainActivity.makeText("00:00.00", 30.0f, -853774);
                            title.setGravity(Gravity.CENTER);
                            card.addView(title, MainActivity.fullWidthParams(mainActivity.dpToPx(57.0f)));
                            // The stopwatch and recorder buttons pass codes 9 and 10 to
                            // MenuAction, which handles their presses.
                            card.addView(mainActivity.makeButton("开始", false, new MenuAction(mainActivity, 9)), MainActivity.fullWidthParams(mainActivity.dpToPx(38.0f)));
                        } else if ("compass".equals(toolKey)) {
                            TextView title = mainActivity.makeText("N\n↑", 30.0f, -853774);
                            title.setGravity(Gravity.CENTER);
                            card.addView(title, MainActivity.fullWidthParams(mainActivity.dpToPx(76.0f)));
                            TextView note = mainActivity.makeText("指南针 · 等待传感器", 11.0f, -5983571);
                            note.setGravity(Gravity.CENTER);
                            card.addView(note, MainActivity.fullWidthParams(-2));
                        } else if ("recorder".equals(toolKey)) {
                            TextView title = mainActivity.makeText("●  待机", 22.0f, -853774);
                            title.setGravity(Gravity.CENTER);
                            card.addView(title, MainActivity.fullWidthParams(mainActivity.dpToPx(55.0f)));
                            card.addView(mainActivity.makeButton("开始录音", false, new MenuAction(mainActivity, 10)), MainActivity.fullWidthParams(mainActivity.dpToPx(38.0f)));
                        } else {
                            card.addView(mainActivity.makeText("系统设置", 18.0f, -853774));
                            card.addView(mainActivity.makeText("显示  ·  声音  ·  连接\n课程表已隐藏在激活入口之后", 13.0f, -5983571));
                        }
                    } else {
                        // The display starts from calculatorDisplay, which is kept on the
                        // activity, so whatever was showing before the rebuild appears again.
                        TextView display = mainActivity.makeText(mainActivity.calculatorDisplay, 30.0f, -853774);
                        // Digits line up against the right edge like a calculator display.
                        display.setGravity(Gravity.RIGHT);
                        display.setPadding(0, mainActivity.dpToPx(14.0f), mainActivity.dpToPx(7.0f), mainActivity.dpToPx(14.0f));
                        display.setBackground(mainActivity.roundedBackground(-16052210, 8.0f));
                        card.addView(display, MainActivity.fullWidthParams(mainActivity.dpToPx(60.0f)));
                        // 4x4 keypad, row by row
                        String[] keys = {"7", "8", "9", "÷", "4", "5", "6", "×", "1", "2", "3", "−", "C", "0", "=", "+"};
                        LinearLayout keypad = new LinearLayout(mainActivity);
                        keypad.setOrientation(LinearLayout.VERTICAL);
                        keypad.setPadding(0, mainActivity.dpToPx(8.0f), 0, 0);
                        for (int rowIndex = 0; rowIndex < 4; rowIndex++) {
                            LinearLayout rowLayout = new LinearLayout(mainActivity);
                            for (int col = 0; col < 4; col++) {
                                // Every key gets a listener built from the same display and code
                                // 2, so all presses update that one TextView; only the "=" key
                                // passes true as makeButton's second argument.
                                Button key = mainActivity.makeButton(keys[(rowIndex * 4) + col], "=".equals(keys[(rowIndex * 4) + col]), new ActionClickListener(mainActivity, display, 2));
                                // A width of 0 with weight 1.0 makes the four keys in a row share
                                // its width equally, whatever the screen size.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, mainActivity.dpToPx(36.0f), 1.0f);
                                // The left margin is applied only from the second column on, so
                                // the gaps fall between keys and the first key stays flush with
                                // the row's edge.
                                if (col > 0) {
                                    layoutParams.leftMargin = mainActivity.dpToPx(4.0f);
                                }
                                rowLayout.addView(key, layoutParams);
                            }
                            keypad.addView(rowLayout, MainActivity.fullWidthParams(mainActivity.dpToPx(39.0f)));
                            // Spacers go only between rows, so the four rows get three 4 dp gaps
                            // and nothing is added after the last row.
                            if (rowIndex < 3) {
                                keypad.addView(new View(mainActivity), MainActivity.fullWidthParams(mainActivity.dpToPx(4.0f)));
                            }
                        }
                        card.addView(keypad, MainActivity.fullWidthParams(-2));
                    }
                    // The hint goes into pageLayout rather than the card, so it sits below the
                    // card and appears for every tool, including the calculator.
                    TextView hint = mainActivity.makeText("激活方式：" + MainActivity.activationLabel(mainActivity.app.timetable.activationMode) + "\n忘记方式？可在手机网页的应用设置中查看或修改。", 11.0f, -5983571);
                    hint.setGravity(Gravity.CENTER);
                    mainActivity.pageLayout.addView(hint, MainActivity.fullWidthParams(-2));
                    return;
                }
                return;
            case 2:
                mainActivity.showMessageDialog("免责声明", "课程安排、调休和提醒仅作辅助，请以学校正式通知为准。", null);
                return;
            default:
                // Until the "accepted" flag is stored in "first_use" prefs, the welcome page
                // replaces the normal start-up, and the steps below it do not run.
                if (!mainActivity.app.getSharedPreferences("first_use", Context.MODE_PRIVATE).getBoolean("accepted", false)) {
                    mainActivity.currentPage = "welcome";
                    mainActivity.beginPage("青柠课程表", "青柠 · QQ交流群 100000000", false);
                    ButtonRowLayout card = mainActivity.addCard();
                    card.addView(mainActivity.makeText("先同意说明，然后直接开始看课表", 19.0f, -853774));
                    card.addView(mainActivity.makeText("课程表会优先留在手表上。首次同意后可以离线打开、编辑和导入，联网只在你需要同步时工作。", 12.0f, -5983571));
                    LinearLayout notice = new LinearLayout(mainActivity);
                    notice.setOrientation(LinearLayout.VERTICAL);
                    notice.setPadding(mainActivity.dpToPx(10.0f), mainActivity.dpToPx(9.0f), mainActivity.dpToPx(10.0f), mainActivity.dpToPx(9.0f));
                    notice.setBackground(mainActivity.roundedBackground(-15195105, 8.0f));
                    notice.addView(mainActivity.makeText("免费 · 无广告 · 无内购 · 无 PRO · 无付费墙", 12.0f, -4590739));
                    notice.addView(mainActivity.makeText("支持 .ics / .csv / .json；账号可绑定 2 台设备，可解绑。课程、同步、图标和名称均不限制数量。", 11.0f, -5983571));
                    card.addView(notice, MainActivity.fullWidthParams(-2));
                    mainActivity.addViewAction(card, "隐私政策", new MenuAction(mainActivity, 16));
                    mainActivity.addViewAction(card, "版权声明", new MenuAction(mainActivity, 17));
                    mainActivity.addViewAction(card, "免责声明", new MenuAction(mainActivity, 18));
                    CheckBox checkBox = new CheckBox(mainActivity);
                    checkBox.setText("我已阅读并同意以上内容");
                    checkBox.setTextColor(-853774);
                    checkBox.setTextSize(12.0f);
                    card.addView(checkBox, MainActivity.fullWidthParams(-2));
                    // The start button's listener is given the checkbox with code 0, so it can
                    // read the tick state when pressed.
                    Button startButton = mainActivity.makeButton("开始使用", true, new ActionClickListener(mainActivity, checkBox, 0));
                    // Starts disabled and dimmed; the checkbox listener set below turns it on
                    // once the user ticks the box.
                    startButton.setEnabled(false);
                    startButton.setAlpha(0.45f);
                    card.addView(startButton, MainActivity.fullWidthParams(mainActivity.dpToPx(44.0f)));
                    // The listener is attached after the button is added, so the button stays
                    // disabled until the user first changes the checkbox.
                    checkBox.setOnCheckedChangeListener(new ToggleListener(startButton, 1));
                    // A second card with the three getting-started steps follows the agreement
                    // card on the welcome page.
                    ViewGroup stepsCard = mainActivity.addCard();
                    stepsCard.addView(mainActivity.makeSectionHeader("三步开始"));
                    stepsCard.addView(mainActivity.makeText("1 同意首次使用说明\n2 导入课表或添加第一门课\n3 手机扫码管理和同步", 12.0f, -5983571));
                    return;
                }
                // Normal start-up order: request missing permissions, show today's view, handle
                // any pending import, then push a sync.
                mainActivity.requestMissingPermissions();
                mainActivity.showToday();
                Uri uri = mainActivity.pendingUri;
                // pendingUri is cleared before the import runs, so a URI handed in once is
                // imported at most once, even if start-up runs again.
                mainActivity.pendingUri = null;
                if (uri != null) {
                    mainActivity.importFromUri(uri);
                }
                mainActivity.pushSync(false);
                return;
        }
    }
}
