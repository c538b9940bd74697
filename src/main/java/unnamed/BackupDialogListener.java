/*
 * Handles the three-way backup dialog choice: a document picker, QR import, or opening the
 * download directory in another installed app. The create flag picks the picker's request code, so
 * the activity's result handler can tell export from import.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvevel.sync1.MainActivity;

public final class BackupDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Intent intent;
    public final boolean create;
    public BackupDialogListener(MainActivity activity, Intent intent, boolean create) { this.activity = activity; this.intent = intent; this.create = create; }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        Intent intent = this.intent;
        if (which == 0) {
            try {
                // Request code 42 is used when creating and 41 otherwise.
                activity.startActivityForResult(intent, create ? 42 : 41);
            } catch (ActivityNotFoundException | SecurityException error) {
                activity.showMessageDialog("文件选择器不可用",
                    "当前设备没有可用的文档选择器，请使用手机扫码导入或导出备份。", null);
            }
        } else if (which == 1) {
            activity.showQrImport();
        } else {
            // Any other choice launches a fixed package; a null launch intent means it is not
            // installed.
            Intent open = activity.getPackageManager().getLaunchIntentForPackage("com.example.sync");
            if (open == null) { activity.showToast("尚未安装 Sync 文件"); return; }
            open.putExtra("open_directory", "/storage/emulated/0/Download");
            try { activity.startActivity(open); }
            catch (ActivityNotFoundException error) { activity.showToast("无法打开 Sync 文件"); }
        }
    }
}
