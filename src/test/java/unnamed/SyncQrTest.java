/*
 * Robolectric tests for the sync button, the QR import page and the callbacks that handle server
 * replies, run where network calls fail, as the first test's toast shows. For that reason, most
 * tests build QrLoadCallback, AuthCallback or SyncCallback directly and call onResult with a
 * chosen JSON reply or exception. setUp launches MainActivity with first use accepted and settles
 * it. The QR card is located through its refresh button, and its children are read by position.
 * Each test then checks the status text, visibility, toasts and app.timetable that the reply
 * produced.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncQrTest {
    private TimetableApp app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.installKeyStore();
        app = (TimetableApp) RuntimeEnvironment.getApplication();
        activity = TestSupport.launchMain(app, true).get();
        settle();
    }

    private void settle() throws Exception {
        // All three executors are settled in the same rounds, because work finishing on one of
        // them can queue more on another or on the main looper.
        TestSupport.settle(app.executor, app.authRepository.executor, activity.syncClient.executor);
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private void saveSession() throws Exception {
        // A stored session for user 7; with it the QR page tries to load a code instead of asking
        // for sign-in.
        app.authRepository.sessionStore.saveSession(new AuthSession("a", "r", "s", 0, 0, new UserProfile(7, "lime", "青柠", null, null, false)));
    }

    /** The QR page's card: its picture, status, login button and refresh button. */
    private ViewGroup card() {
        // Works only while the QR page is shown; elsewhere the refresh lookup returns null and
        // this throws.
        return (ViewGroup) TestSupport.find(root(), "刷新").getParent();
    }

    private TextView status() {
        return (TextView) card().getChildAt(1);
    }

    @Test
    public void syncButtonLeavesChangesLocalWhenNoSessionIsValid() throws Exception {
        // With no session the sync gives up at once: the toast says the changes stay on the
        // device, and SignInQueue is neither ready nor holding pending work.
        TestSupport.click(root(), "同步");
        settle();
        assertEquals("网络不可用，修改已留在本机", ShadowToast.getTextOfLatestToast());
        assertFalse(SignInQueue.ready);
        assertTrue(SignInQueue.pending.isEmpty());
    }

    @Test
    public void qrPageAsksForSignInOrShowsThatTheSessionFailed() throws Exception {
        TestSupport.click(root(), "手机扫码导入");
        settle();
        assertEquals("登录后即可扫码导入课表与设置", status().getText().toString());
        // Child 2 is the login button, shown while there is no usable session.
        assertEquals(View.VISIBLE, card().getChildAt(2).getVisibility());

        saveSession();
        // Even with a saved session the load fails here, so the status reports that the session
        // failed and the login button stays visible.
        TestSupport.click(root(), "刷新");
        settle();
        assertEquals("登录状态已失效\n请检查网络后刷新二维码", status().getText().toString());
        assertEquals(View.VISIBLE, card().getChildAt(2).getVisibility());
    }

    @Test
    public void createdSessionDrawsADecodableCodeAndStaleRepliesChangeNothing() throws Exception {
        activity.showQrImport();
        // qrRequest numbers the current load; the refresh below rebuilds the card and starts a new
        // one, which makes first stale.
        int first = activity.qrRequest;
        ViewGroup old = card();
        TextView oldStatus = status();
        TestSupport.click(root(), "刷新");
        JSONObject reply = new JSONObject().put("success", true).put("session_id", "q1").put("mobile_url", "https://phone.example/edit?s=q1");
        // A successful reply for the stale request number changes nothing on the old card: its
        // status keeps the sign-in text and its picture stays hidden.
        new QrLoadCallback(activity, first, oldStatus, (Button) old.getChildAt(2), (ImageView) old.getChildAt(0), 200).onResult(reply, null);
        assertEquals("登录后即可扫码导入课表与设置", oldStatus.getText().toString());
        assertEquals(View.GONE, old.getChildAt(0).getVisibility());

        TextView status = status();
        ImageView image = (ImageView) card().getChildAt(0);
        // The size argument 200 makes the drawn code 200 by 200 pixels, which is why the pixels
        // are read back at that size.
        new QrLoadCallback(activity, activity.qrRequest, status, (Button) card().getChildAt(2), image, 200).onResult(reply, null);
        assertEquals("等待手机扫码 · 15 分钟有效", status.getText().toString());
        assertEquals("q1", activity.qrSessionId);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        BinaryBitmap picture = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        // Decoding the drawn bitmap with ZXing proves the picture carries mobile_url and not some
        // other field.
        assertEquals("https://phone.example/edit?s=q1", new QRCodeReader().decode(picture).getText());
        // After drawing, a delayed task is queued on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    @Test
    public void pollRepliesImportExpireOrRetry() throws Exception {
        activity.showQrImport();
        int request = activity.qrRequest;
        TextView status = status();
        // Expiry is set 60 s ahead so that waiting replies are not treated as expired until the
        // test resets it.
        activity.qrExpiresAt = System.currentTimeMillis() + 60_000;
        // An account id is set so the import can be checked to keep it rather than take the phone
        // copy's.
        app.timetable.accountId = "7";
        CourseSettings phone = CourseSettings.createDefault("phone");
        Course course = new Course();
        course.name = "手机加的课";
        phone.addCourse(course, 1, "08:00", "", "all");
        AuthCallback poll = new AuthCallback(request, status, activity, "q1");

        poll.onResult(new JSONObject().put("status", "waiting"), null);
        // A network error leaves the page retrying; idling 2 s runs the delayed work the retry
        // queued.
        poll.onResult(null, new IllegalStateException("网络断开"));
        assertEquals("连接中断，正在重试…", status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Errors are told apart by message: one saying the session expired gives the expired
        // status instead of a retry.
        poll.onResult(null, new IllegalStateException("会话已过期"));
        assertEquals("二维码已过期，请刷新", status.getText().toString());
        poll.onResult(new JSONObject().put("status", "consumed"), null);
        assertEquals("二维码已失效，请刷新", status.getText().toString());
        // A submitted reply whose content is not valid JSON is rejected with the cannot-import
        // status, and the timetable is untouched.
        poll.onResult(new JSONObject().put("status", "submitted").put("content", "{broken"), null);
        assertEquals("配置无法导入，请刷新后重试", status.getText().toString());
        // Once qrExpiresAt is in the past, even a waiting reply reports expiry, so the client
        // clock is checked on each reply.
        activity.qrExpiresAt = 0;
        poll.onResult(new JSONObject().put("status", "waiting"), null);
        assertEquals("二维码已过期，请刷新", status.getText().toString());

        // A valid submission replaces the timetable with the phone copy but keeps the local device
        // id and account id 7, and takes revision 9 from the reply.
        poll.onResult(new JSONObject().put("status", "submitted").put("content", phone.toJson()).put("revision", 9), null);
        assertEquals("手机配置已导入", ShadowToast.getTextOfLatestToast());
        assertEquals("today", activity.currentPage);
        assertEquals("手机加的课", app.timetable.courses.get(0).name);
        assertEquals(app.getLocalDeviceId(), app.timetable.deviceId);
        assertEquals("7", app.timetable.accountId);
        assertEquals(9, app.timetable.revision);
        // After the import has moved the activity to today, a late reply no longer draws anything.
        poll.onResult(new JSONObject().put("status", "consumed"), null);
        assertNull(TestSupport.find(root(), "二维码已失效，请刷新"));
    }

    @Test
    public void syncRepliesPullNewerCopiesOnlyWhenTheyMerge() throws Exception {
        activity.showToday();
        app.timetable.dirty = true;
        // This push reply clears dirty and adopts revision 4 from the reply; the settle then lets
        // the pull that follows run.
        new SyncCallback(activity, true, 0).onResult(new JSONObject().put("ok", true).put("revision", 4), null);
        assertFalse(app.timetable.dirty);
        assertEquals(4, app.timetable.revision);
        settle();
        // The pull that follows fails here, and says so; a reply without an update is in sync.
        assertEquals("网络不可用，修改已留在本机", ShadowToast.getTextOfLatestToast());
        // A success reply without has_update shows the sync-done toast.
        new SyncCallback(activity, true, 1).onResult(new JSONObject().put("success", true), null);
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());

        // A payload of "[]" cannot be merged, so the toast says so and the revision stays 4.
        new SyncCallback(activity, true, 1).onResult(new JSONObject().put("success", true).put("has_update", true).put("payload", "[]"), null);
        assertEquals("云端课表无法合并", ShadowToast.getTextOfLatestToast());
        assertEquals(4, app.timetable.revision);
        ShadowToast.reset();
        // With false as the second argument, neither a plain success nor an error reply shows a
        // toast.
        new SyncCallback(activity, false, 1).onResult(new JSONObject().put("success", true), null);
        new SyncCallback(activity, false, 0).onResult(null, new IllegalStateException("登录状态已失效"));
        assertNull(ShadowToast.getLatestToast());

        CourseSettings cloud = CourseSettings.createDefault("cloud");
        Course course = new Course();
        course.name = "云端的课";
        cloud.addCourse(course, java.time.LocalDate.now().getDayOfWeek().getValue(), "08:00", "", "all");
        // A newer cloud copy for today's weekday is merged: revision 8 is taken, the local device
        // id is kept, and the cloud course appears on today's page.
        new SyncCallback(activity, false, 1).onResult(new JSONObject().put("success", true).put("has_update", true).put("payload", cloud.toJson()).put("revision", 8), null);
        assertEquals(8, app.timetable.revision);
        assertEquals(app.getLocalDeviceId(), app.timetable.deviceId);
        assertTrue(String.join("\n", TestSupport.texts(root())).contains("云端的课"));
    }
}
