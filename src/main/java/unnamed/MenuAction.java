/*
 * Single click listener that dispatches on an integer code fixed at construction, so one class
 * serves many MainActivity buttons; each code opens a dialog, screen, file picker or toast, or
 * reacts to a title tap. Several codes run the same action (0 and 12; 5, 14 and 22; 8 and 23; 6
 * and 7; 11 and 20; 19 and 21). Any code not listed falls to the default, which calls
 * pushSync(true).
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.auth.AccountActivity;

public final class MenuAction implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; negative values and values above 23 reach the default sync
     * branch.
     */
    public final int action;
    public final MainActivity activity;

    public MenuAction(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.showQrImport();
                return;
            case 1:
                // The checked row is the position of the current maskApp in MainActivity.appKeys,
                // used as an index into MainActivity.appLabels, so both arrays must stay in the
                // same order.
                new AlertDialog.Builder(activity).setTitle("选择伪装样式").setSingleChoiceItems(MainActivity.appLabels, MainActivity.indexOf(MainActivity.appKeys, activity.app.timetable.maskApp), new OptionDialogListener(0, activity)).setNegativeButton("取消", null).show();
                return;
            case 2:
                // The four labels and the four mode keys are parallel arrays, with label i
                // standing for key i. The current activationMode picks the checked row, and the
                // same key array goes to ActivationChoiceListener so a chosen index maps back to a
                // key; reorder both together.
                new AlertDialog.Builder(activity).setTitle("课程表激活方式").setSingleChoiceItems(new String[]{"长按顶部标题", "连续点击顶部标题", "计算器输入 0421 后按等号", "向内滑动两次"}, MainActivity.indexOf(new String[]{"long_press", "double_tap", "number_equal", "gesture"}, activity.app.timetable.activationMode), new ActivationChoiceListener(activity, new String[]{"long_press", "double_tap", "number_equal", "gesture"}, 1)).setNegativeButton("取消", null).show();
                return;
            case 3:
                // Opens the system app-details settings page for this package, addressed by a
                // package: URI built from getPackageName().
                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
                return;
            case 4:
                // Unlike code 16, this privacy dialog passes an ActionRunner with code 2 as its
                // callback instead of null.
                activity.showMessageDialog("隐私政策", "课表与设置默认加密保存在本机；只有你主动使用同步、扫码或账号管理时才连接网络。", new ActionRunner(activity, 2));
                return;
            case 5:
                activity.pickFile(false);
                return;
            case 6:
                activity.openCourseEditor(null);
                return;
            case 7:
                activity.openCourseEditor(null);
                return;
            case 8:
                activity.pickFile(true);
                return;
            case 9:
                activity.showToast("秒表可用，课程表仍在后台保护");
                return;
            case 10:
                activity.showToast("录音需要麦克风权限，将在首次使用时申请");
                return;
            case 11:
                activity.startActivity(new Intent(activity, AccountActivity.class));
                return;
            case 12:
                activity.showQrImport();
                return;
            case 13:
                activity.showTermDialog();
                return;
            case 14:
                activity.pickFile(false);
                return;
            case 15:
                // Two taps on the title within 430 ms count as a double tap
                if ("double_tap".equals(activity.app.timetable.activationMode)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - activity.lastTitleTap < 430) {
                        activity.revealTimetable();
                    }
                    // The timestamp is stored after every tap, even one that revealed, so taps at
                    // 1000, 1300 and 1600 ms reveal on the second and third; a 500 ms gap reveals
                    // nothing and starts a new window.
                    activity.lastTitleTap = currentTimeMillis;
                }
                return;
            case 16:
                activity.showMessageDialog("隐私政策", "只在你主动同步或打开网页管理时连接网络。课表与设置默认使用 Android Keystore 加密保存在本机；文件只读取你通过系统选择器选中的内容。", null);
                return;
            case 17:
                activity.showMessageDialog("版权声明", "课程、教师、地点、备注和自定义图标由使用者提供。应用仅提供记录、展示和同步工具，第三方内容的权利归原作者所有。", null);
                return;
            case 18:
                activity.showMessageDialog("免责声明", "课程表、单双周、调休和提醒仅作辅助，请以学校或任课老师的正式通知为准。提醒可能受到系统省电策略影响。", null);
                return;
            case 19:
                activity.showSettings();
                return;
            case 20:
                activity.startActivity(new Intent(activity, AccountActivity.class));
                return;
            case 21:
                activity.showSettings();
                return;
            case 22:
                activity.pickFile(false);
                return;
            case 23:
                activity.pickFile(true);
                return;
            default:
                activity.pushSync(true);
                return;
        }
    }
}
