package com.cyvevel.sync1;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.ButtonRowLayout;
import unnamed.ChoiceAction;
import unnamed.Course;
import unnamed.CourseSlot;
import unnamed.DeferredTask;
import unnamed.CourseEditorTask;
import unnamed.IntCallback;
import unnamed.Numbers;
import unnamed.Period;
import unnamed.TaskClickListener;
import unnamed.TimetableInitTask;

public final class CourseEditorActivity extends Activity {
  public static final String[] WEEKDAY_LABELS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
  public static final String[] REPEAT_LABELS = {"每周", "单周", "双周"};
  public static final String[] REPEAT_KEYS = {"all", "odd", "even"};
  public TimetableApp app;
  public ButtonRowLayout panel;
  public EditText nameInput;
  public EditText teacherInput;
  public EditText roomInput;
  public EditText noteInput;
  public TextView errorView;
  public Button dayButton;
  public Button periodButton;
  public Button weekButton;
  public ScrollView scrollView;
  public boolean busy;
  public String mode = "editor";
  public int savedScroll;
  public String initialState;
  public String courseId;
  public String time;
  public int day;
  public int week;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Numbers.setEdgeToEdge(this);
    app = (TimetableApp) getApplication();
    courseId = getIntent().getStringExtra("course_id");
    if (app.timetable != null) {
      initEditor(savedInstanceState);
      return;
    }
    app.executor.execute(new TimetableInitTask(app, new DeferredTask(this, savedInstanceState, 2), 0));
  }

  public void initEditor(Bundle savedState) {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    final String targetId = courseId;
    final Course target = targetId == null ? null : app.timetable.findCourse(targetId);
    if (targetId != null && target == null) {
      finish();
      return;
    }
    day = 0;
    week = 0;
    time = app.timetable.periods.isEmpty() ? "" : app.timetable.periods.get(0).id;
    if (target != null) {
      for (final CourseSlot slot : app.timetable.slots) {
        if (target.id.equals(slot.courseId)) {
          day = Math.max(0, Math.min(6, slot.weekday - 1));
          time = slot.time;
          week = "odd".equals(slot.parity) ? 1 : "even".equals(slot.parity) ? 2 : 0;
          break;
        }
      }
    }
    panel = createPanel(target == null ? "添加课程" : "编辑课程");
    panel.setFocusableInTouchMode(true);
    errorView = makeTextView("", 12, 0xffffb4ab);
    errorView.setVisibility(View.GONE);
    panel.addView(errorView, makeLayoutParams(-2, 8));
    TextView infoHeading = makeTextView("课程信息", 12, 0xffb9f36d);
    infoHeading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    panel.addView(infoHeading, makeLayoutParams(-2, 16));
    nameInput = addInputField(panel, "课程名称", "填写课程名称", target == null ? "" : target.name, false);
    teacherInput = addInputField(panel, "教师", "选填", target == null ? "" : target.teacher, false);
    roomInput = addInputField(panel, "地点", "选填", target == null ? "" : target.room, false);
    noteInput = addInputField(panel, "备注", "选填", target == null ? "" : target.note, true);
    TextView scheduleHeading = makeTextView("排课", 12, 0xffb9f36d);
    scheduleHeading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    panel.addView(scheduleHeading, makeLayoutParams(-2, 16));
    dayButton = addPickerButton("星期", new CourseEditorTask(this, 3));
    periodButton = addPickerButton("节次", new CourseEditorTask(this, 4));
    weekButton = addPickerButton("周次", new CourseEditorTask(this, 5));
    panel.addView(makeButton("保存课程", true, new CourseEditorTask(this, 6)), makeLayoutParams(44, 18));
    panel.addView(makeButton("取消", false, new CourseEditorTask(this, 7)), makeLayoutParams(42, 8));
    if (savedState != null && savedState.containsKey("name")) {
      nameInput.setText(savedState.getString("name", ""));
      teacherInput.setText(savedState.getString("teacher", ""));
      roomInput.setText(savedState.getString("room", ""));
      noteInput.setText(savedState.getString("note", ""));
      day = Math.max(0, Math.min(6, savedState.getInt("day")));
      week = Math.max(0, Math.min(2, savedState.getInt("week")));
      time = savedState.getString("time", time);
      savedScroll = savedState.getInt("scroll");
    }
    initialState = savedState == null ? snapshotState() : savedState.getString("initial", snapshotState());
    refreshLabels();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (panel == null) {
      return;
    }
    outState.putString("name", nameInput.getText().toString());
    outState.putString("teacher", teacherInput.getText().toString());
    outState.putString("room", roomInput.getText().toString());
    outState.putString("note", noteInput.getText().toString());
    outState.putInt("day", day);
    outState.putInt("week", week);
    outState.putString("time", time);
    outState.putString("initial", initialState);
    outState.putInt("scroll", "editor".equals(mode) ? scrollView.getScrollY() : savedScroll);
  }

  @Override
  public void onResume() {
    super.onResume();
    Numbers.setEdgeToEdge(this);
  }

  @Override
  public void onBackPressed() {
    if (panel == null) {
      super.onBackPressed();
    } else if (!"editor".equals(mode)) {
      refreshLabels();
    } else {
      showDiscardDialog();
    }
  }

  // Joins all editable values so unsaved changes can be detected.
  public String snapshotState() {
    return nameInput.getText() + "\u0000"
        + teacherInput.getText() + "\u0000"
        + roomInput.getText() + "\u0000"
        + noteInput.getText() + "\u0000"
        + day + "\u0000"
        + time + "\u0000"
        + week;
  }

  public void refreshLabels() {
    mode = "editor";
    dayButton.setText(WEEKDAY_LABELS[day] + "  ›");
    dayButton.setContentDescription("星期，" + WEEKDAY_LABELS[day]);
    final Period period = app.timetable.findPeriod(time);
    periodButton.setText((period == null ? "选择节次" : period.name + "  " + period.startTime + "–" + period.endTime) + "  ›");
    periodButton.setContentDescription("节次，" + periodButton.getText());
    weekButton.setText(REPEAT_LABELS[week] + "  ›");
    weekButton.setContentDescription("周次，" + REPEAT_LABELS[week]);
    if (panel.getParent() != null) {
      final ViewGroup parent = (ViewGroup) panel.getParent();
      parent.removeView(panel);
    }
    scrollView = Numbers.showPage(this, panel);
    panel.requestFocus();
    scrollView.post(new CourseEditorTask(this, 2));
  }

  public EditText addInputField(ButtonRowLayout layout, String labelText, String hint, String text, boolean multiline) {
    layout.addView(makeTextView(labelText, 11, 0xffa4b2ad), makeLayoutParams(-2, 10));
    EditText input = new EditText(this);
    input.setTextSize(13);
    input.setTextColor(0xfff2f8f2);
    input.setHintTextColor(0xffa4b2ad);
    input.setHint(hint);
    input.setText(text);
    input.setContentDescription(labelText);
    input.setInputType(InputType.TYPE_CLASS_TEXT | (multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : InputType.TYPE_NULL));
    input.setSingleLine(!multiline);
    input.setPadding(dp(10), dp(multiline ? 8 : 0), dp(10), dp(multiline ? 8 : 0));
    if (multiline) {
      input.setGravity(Gravity.TOP);
      input.setHorizontallyScrolling(false);
    }
    GradientDrawable field = new GradientDrawable();
    field.setColor(0xff101816);
    field.setCornerRadius(dp(8));
    field.setStroke(dp(1), 0xff304139);
    input.setBackground(field);
    layout.addView(input, makeLayoutParams(multiline ? 82 : 44, 4));
    return input;
  }

  public Button addPickerButton(String labelText, Runnable action) {
    panel.addView(makeTextView(labelText, 11, 0xffa4b2ad), makeLayoutParams(-2, 10));
    Button button = makeButton("", false, action);
    panel.addView(button, makeLayoutParams(44, 4));
    return button;
  }

  public TextView makeTextView(String text, int sp, int color) {
    TextView view = new TextView(this);
    view.setText(text);
    view.setTextSize(sp);
    view.setTextColor(color);
    view.setIncludeFontPadding(false);
    view.setPadding(0, dp(3), 0, dp(3));
    return view;
  }

  public Button makeButton(String text, boolean primary, Runnable action) {
    Button button = new Button(this);
    button.setText(text);
    button.setAllCaps(false);
    button.setTextColor(primary ? 0xff070a0a : 0xfff2f8f2);
    button.setMinHeight(0);
    button.setMinimumHeight(0);
    button.setMinWidth(0);
    button.setMinimumWidth(0);
    button.setIncludeFontPadding(false);
    button.setGravity(Gravity.CENTER);
    button.setPadding(dp(10), dp(2), dp(10), dp(2));
    button.setStateListAnimator(null);
    GradientDrawable background = new GradientDrawable();
    background.setColor(primary ? 0xffb9f36d : 0xff182522);
    background.setCornerRadius(dp(8));
    background.setStroke(dp(1), primary ? 0xffb9f36d : 0xff304139);
    button.setBackground(background);
    Numbers.setTextSp(button, 13);
    button.setOnClickListener(new TaskClickListener(1, action));
    return button;
  }

  public LinearLayout.LayoutParams makeLayoutParams(int height, int topMargin) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height >= 0 ? dp(height) : height);
    params.topMargin = dp(topMargin);
    return params;
  }

  public int dp(int value) {
    return Math.round(value * getResources().getDisplayMetrics().density);
  }

  public void hideKeyboard() {
    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (manager != null) {
      manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
  }

  public void showError(String message) {
    errorView.setText(message);
    errorView.setVisibility(View.VISIBLE);
    hideKeyboard();
    panel.clearFocus();
    panel.requestFocus();
    scrollView.smoothScrollTo(0, 0);
  }

  public void showDiscardDialog() {
    hideKeyboard();
    if (snapshotState().equals(initialState)) {
      finish();
      return;
    }
    savedScroll = scrollView.getScrollY();
    mode = "discard";
    ButtonRowLayout dialog = createPanel("放弃修改？");
    TextView message = makeTextView("课程尚未保存", 14, 0xffa4b2ad);
    dialog.addView(message, makeLayoutParams(-2, 16));
    dialog.addView(makeButton("继续编辑", true, new CourseEditorTask(this, 0)), makeLayoutParams(44, 16));
    dialog.addView(makeButton("放弃修改", false, new CourseEditorTask(this, 1)), makeLayoutParams(42, 8));
    Numbers.showPage(this, dialog);
  }

  public void showChoiceDialog(String title, String[] options, int selected, IntCallback callback) {
    hideKeyboard();
    savedScroll = scrollView.getScrollY();
    mode = "choice";
    ButtonRowLayout dialog = createPanel(title);
    for (int index = 0; index < options.length; index++) {
      Button button = makeButton(options[index], index == selected, new ChoiceAction(this, callback, index));
      button.setContentDescription(options[index] + (index == selected ? "，已选中" : ""));
      dialog.addView(button, makeLayoutParams(44, index == 0 ? 16 : 8));
    }
    if (options.length == 0) {
      dialog.addView(makeTextView("暂无可用节次", 13, 0xffa4b2ad), makeLayoutParams(-2, 16));
    }
    dialog.addView(makeButton("返回编辑", false, new CourseEditorTask(this, 0)), makeLayoutParams(42, 16));
    Numbers.showPage(this, dialog);
  }

  public ButtonRowLayout createPanel(String title) {
    ButtonRowLayout layout = new ButtonRowLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    TextView heading = makeTextView(title, 20, 0xfff2f8f2);
    heading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    heading.setGravity(Gravity.CENTER);
    Numbers.setTextSp(heading, 20);
    layout.addView(heading, makeLayoutParams(-2, 0));
    TextView footer = makeTextView("示例开发者 · QQ群 100000000", 10, 0xffa4b2ad);
    footer.setGravity(Gravity.CENTER);
    layout.addView(footer, makeLayoutParams(-2, 4));
    return layout;
  }
}
