/*
 * Runs a one-tap sign-in that hands a ticket to another installed app and then polls until the
 * sign-in ends. LoginPollCallback of kind 1 stores the ticket and deadline, then calls
 * launchNextComponent, which starts candidate activities for result in order. completeLink then
 * calls pollLogin, whose results return to LoginPollCallback of kind 0 and are re-polled through
 * the main-thread handler. The generation counter is the shared guard: reset bumps it, so every
 * callback or delayed poll that carries an older value is ignored.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cyvevel.sync1.auth.AccountActivity;

import java.util.List;

public final class AccountLinkFlow {
    public final AccountActivity activity;
    public final AuthRepository authService;
    public int generation;
    public final Handler handler;
    public final AccountActions errorSink;
    public final AccountActions successSink;
    public String ticket;
    /**
     * Measured on the SystemClock.elapsedRealtime clock, so wall-clock changes don't move it; for
     * example, expiresIn 300 set at 10,000 ms gives 310,000.
     */
    public long deadlineMillis;
    public List candidates;
    public int nextIndex;
    public boolean pending;
    /**
     * Fixed, ordered list of six account-link activities in other packages.
     */
    public static final List accountLinkComponents = ArrayUtils.toList(new ComponentName[]{new ComponentName("com.example.sync", "com.example.sync.auth.AccountLinkActivity"), new ComponentName("com.example.browser", "com.example.oww.browser.auth.AccountLinkActivity"), new ComponentName("com.example.oww.star", "com.example.oww.aichat.auth.AccountLinkActivity"), new ComponentName("com.example.store", "com.example.store.auth.AccountLinkActivity"), new ComponentName("com.example.autodpi", "com.example.autodpi.auth.AccountLinkActivity"), new ComponentName("com.example.control", "com.example.rdpwatch.auth.AccountLinkActivity")});

    public AccountLinkFlow(AccountActivity accountActivity, AuthRepository authRepository, AccountActions accountActions, AccountActions accountActions2) {
        this.activity = accountActivity;
        this.authService = authRepository;
        this.errorSink = accountActions;
        this.successSink = accountActions2;
        this.handler = new Handler(Looper.getMainLooper());
        this.candidates = EmptyList.INSTANCE;
    }

    // Tries each candidate app in turn until one accepts the login ticket.
    public final void launchNextComponent() {
        String str = this.ticket;
        if (str == null) {
            return;
        }
        // nextIndex advances before the launch, so a failed launch recurses to the next entry;
        // with two candidates and the first not installed, the index goes from 0 to 1, the launch
        // throws, then it goes from 1 to 2 and the second launches.
        if (this.nextIndex < this.candidates.size()) {
            ComponentName componentName = (ComponentName) this.candidates.get(this.nextIndex);
            this.nextIndex++;
            // The extras carry the caller's package id, its display name and the ticket; request
            // code 830 marks the reply to this launch.
            Intent putExtra = new Intent().setComponent(componentName).putExtra("target_app_id", "com.example.timetable").putExtra("target_display_name", "小烤鱼课程表").putExtra("ticket", str);
            try {
                this.activity.startActivityForResult(putExtra, 830);
                return;
            } catch (ActivityNotFoundException e) {
                launchNextComponent();
                return;
            } catch (SecurityException e2) {
                launchNextComponent();
                return;
            }
        }
        // Reached once every candidate has failed, or at once when the list is empty.
        failWithMessage("已安装应用尚不支持课表的一键登录，请使用密码或扫码登录");
    }

    /** The sibling app confirmed the ticket: poll its status until the sign-in ends. */
    public final void completeLink(String ticket) {
        this.ticket = ticket;
        pollLogin(this.generation);
    }

    public final void pollLogin(int i) {
        String str = this.ticket;
        // Drops the poll when no ticket is held or the flow was reset after this poll was
        // scheduled.
        if (str != null && i == this.generation) {
            if (SystemClock.elapsedRealtime() >= this.deadlineMillis) {
                failWithMessage("一键登录请求已过期，请重试");
                return;
            } else {
                this.authService.execute(new LoginPollCallback(i, this, 0), new TaskCallback(this.authService, str, 1));
                return;
            }
        }
    }

    public final void reset() {
        // Bumping generation makes any in-flight result stale; removing handler messages cancels
        // delayed polls already queued.
        this.generation++;
        this.pending = false;
        this.ticket = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void failWithMessage(String str) {
        // reset runs before the sink, so the flow is already idle when the error is reported.
        reset();
        this.errorSink.onResult(str);
    }
}
