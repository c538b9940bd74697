/*
 * Builds the account screens in code and switches between them. The home page shows different
 * buttons depending on whether a stored session exists. The QR login page is filled in by a
 * background request. Every page change goes through cancelPending, which bumps generation and
 * clears the main-thread handler, so delayed polls and late callbacks from an older page are
 * dropped. Polling runs through schedulePoll, which reposts a LoginStartTask while a ticket is
 * pending. One-click results arrive in onActivityResult and are handed to AccountLinkFlow, and
 * onDestroy stops polling, resets that flow and shuts the repository down.
 */
package com.cyvevel.sync1.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AccountActions;
import unnamed.AccountLinkFlow;
import unnamed.ApiException;
import unnamed.AuthRepository;
import unnamed.AuthSession;
import unnamed.ButtonRowLayout;
import unnamed.LoginQrHandler;
import unnamed.Numbers;
import unnamed.LoginStartTask;
import unnamed.StringUtils;
import unnamed.Task;
import unnamed.TaskClickListener;
import unnamed.TokenTask;
import unnamed.UserProfile;

public final class AccountActivity extends Activity {
    /**
     * Bound to the main looper so queued poll tasks run on the UI thread; cancelPending and
     * onDestroy remove all of its queued callbacks at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AuthRepository repository;
    public AccountLinkFlow crossAppLogin;
    /**
     * Set to "home" or "qr" by the page builders; onBackPressed only closes the activity while
     * this is "home".
     */
    public String page = "home";
    public String pendingTicket;
    public boolean polling;
    /**
     * Incremented on every cancel and on destroy. Background work captures the value when it
     * starts, and schedulePoll refuses to queue once it no longer matches: a poll captured at 5 is
     * dropped after a refresh moves the counter to 6.
     */
    public int generation;
    public TextView qrStatus;

    @Override public final void onCreate(Bundle state) {
        super.onCreate(state);
        repository = new AuthRepository(this);
        // Created before the first page is shown because onBackPressed, onDestroy and showQrLogin
        // all call reset on it.
        crossAppLogin = new AccountLinkFlow(this, repository, new AccountActions(this, 14), new AccountActions(this, 15));
        Numbers.setEdgeToEdge(this);
        showAccountPage("");
    }

    @Override public final void onResume() { super.onResume(); Numbers.setEdgeToEdge(this); }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of a pending one-click login request are handled here.
        if (requestCode != 830 || !crossAppLogin.pending) return;
        // RESULT_OK completes linking with the ticket the flow already holds. A result flagged
        // link_unavailable moves on to the next component instead of failing, and any other
        // outcome ends the flow with a cancellation message.
        if (resultCode == Activity.RESULT_OK) {
            crossAppLogin.completeLink(crossAppLogin.ticket);
            return;
        }
        if (data != null && data.getBooleanExtra("link_unavailable", false)) {
            crossAppLogin.launchNextComponent();
            return;
        }
        crossAppLogin.failWithMessage("已取消一键登录，可选择其他登录方式");
    }

    /**
     * On any page other than home, back resets the one-click flow and rebuilds the home page
     * rather than closing the activity.
     */
    @Override public final void onBackPressed() { if ("home".equals(page)) super.onBackPressed(); else { crossAppLogin.reset(); showAccountPage(""); } }

    /**
     * polling is cleared and generation bumped before callbacks are removed, so a task already
     * running cannot pass schedulePoll's checks and requeue itself.
     */
    @Override public final void onDestroy() { polling = false; generation++; crossAppLogin.reset(); handler.removeCallbacksAndMessages(null); repository.shutdown(); super.onDestroy(); }

    public final void showAccountPage(String message) {
        // Clears any pending QR ticket and polling before rebuilding, so leaving the QR page stops
        // its loop.
        cancelPending();
        page = "home";
        final ButtonRowLayout root = createCard("统一账号", "DEMO 账号 · 青柠课程表");
        final AuthSession session = repository.sessionStore.currentSession();
        // With a session the page offers refresh and sign-out; without one it explains offline use
        // and lists four login routes.
        if (session != null) { final UserProfile user = session.user; root.addView(createNotice("已登录\n" + user.displayName + "\n@" + user.username, 0xFFB9F36D)); root.addView(createButton("刷新登录状态", true, new AccountActions(this, 0))); root.addView(createButton("退出当前账号", false, new AccountActions(this, 7))); }
        else { root.addView(createNotice("离线也可用\n未登录时，课程表仍可本地打开、编辑、导入和导出。联网后登录即可同步。", 0xFFB9F36D)); root.addView(createButton("一键登录", true, new AccountActions(this, 9))); root.addView(createButton("账号密码登录", false, new AccountActions(this, 10))); root.addView(createButton("注册新账号", false, new AccountActions(this, 11))); root.addView(createButton("手机扫码登录", false, new AccountActions(this, 12))); }
        // An optional status message goes after the main buttons; a blank message adds nothing.
        if (!StringUtils.isBlank(message)) root.addView(createNotice(message, 0xFF7BD5FF));
        root.addView(createNotice("同一账号在本应用默认可绑定 2 台设备，可在账号网页解绑。", 0xFFA4B2AD));
        root.addView(createButton("返回课程表", false, new AccountActions(this, 13)));
        Numbers.showPage(this, root);
    }

    public final void showQrLogin() {
        cancelPending();
        crossAppLogin.reset();
        page = "qr";
        // Captured after cancelPending has bumped generation, so the QR task can tell whether the
        // user refreshed or left before its reply arrived.
        final int requestGeneration = generation;
        final ButtonRowLayout root = createCard("手机扫码登录", "用手机打开二维码链接并确认授权");
        final ImageView qrImage = new ImageView(this);
        qrImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts hidden, so only the status notice is visible while the QR code is being created.
        qrImage.setVisibility(View.GONE);
        // The image is a 160 dp square, shrunk to the screen width minus 40 dp on narrow screens.
        // At density 2 on a 300 px wide screen: min(320, 300 - 80) = 220 px.
        final int size = Math.min(dpToPx(160), getResources().getDisplayMetrics().widthPixels - dpToPx(40));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.topMargin = dpToPx(8);
        root.addView(qrImage, params);
        qrStatus = createNotice("正在创建一次性二维码…", 0xFF7BD5FF);
        root.addView(qrStatus);
        root.addView(createButton("刷新二维码", false, new AccountActions(this, 5)));
        root.addView(createButton("返回", false, new AccountActions(this, 6)));
        Numbers.showPage(this, root);
        // The request runs through the repository, and the handler receives the generation, image,
        // size and status view that it fills in.
        repository.execute(new LoginQrHandler(requestGeneration, this, qrImage, size, qrStatus), new TokenTask(repository, 1));
    }

    public final void schedulePoll(int attempt, int requestGeneration) {
        // Read once so that the queued task keeps this ticket even if pendingTicket later changes.
        final String ticket = pendingTicket;
        if (ticket == null || !polling || requestGeneration != generation) return;
        // A poll is queued only while a ticket is pending, polling is on and no newer page has
        // started. The delay is Numbers.coerceAtMost(attempt, 8) seconds, so a value of 3 waits 3000 ms.
        handler.postDelayed(new LoginStartTask(this, requestGeneration, ticket, attempt), Numbers.coerceAtMost(attempt, 8) * 1000L);
    }

    /**
     * Also nulls pendingTicket, so a LoginStartTask already running can no longer reschedule
     * through schedulePoll.
     */
    public final void cancelPending() { pendingTicket = null; polling = false; generation++; handler.removeCallbacksAndMessages(null); }

    public final ButtonRowLayout createCard(String title, String subtitle) {
        final ButtonRowLayout root = new ButtonRowLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        final TextView header = createTextView(title, 20, 0xFFF2F8F2);
        Numbers.setTextSp(header, 20);
        // -2 is WRAP_CONTENT, which createLayoutParams passes through without converting.
        root.addView(header, createLayoutParams(-2, 4));
        root.addView(createTextView("青柠 · QQ群 123456789", 10, 0xFFA4B2AD), createLayoutParams(-2, 0));
        root.addView(createTextView(subtitle, 11, 0xFFA4B2AD), createLayoutParams(-2, 0));
        return root;
    }

    public final TextView createTextView(String text, float size, int color) {
        final TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dpToPx(4), 0, dpToPx(4));
        return view;
    }

    public final TextView createNotice(String text, int color) {
        final TextView notice = createTextView(text, 12, color);
        notice.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8));
        notice.setBackground(createRoundedBackground(0xFF15201D, 8));
        notice.setLayoutParams(createLayoutParams(-2, 8));
        return notice;
    }

    public final EditText createInputField(String hint, int type) {
        final EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(type);
        input.setTextColor(0xFFF2F8F2);
        input.setHintTextColor(0xFFA4B2AD);
        input.setTextSize(13);
        input.setSingleLine(true);
        input.setBackground(createRoundedBackground(0xFF101816, 10));
        input.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        input.setLayoutParams(createLayoutParams(42, 4));
        return input;
    }

    public final Button createButton(String text, boolean primary, Task action) {
        final Button button = new Button(this);
        button.setText(text);
        button.setTextSize(12);
        button.setAllCaps(false);
        button.setTextColor(primary ? 0xFF070A0A : 0xFFF2F8F2);
        button.setBackground(createRoundedBackground(primary ? 0xFFB9F36D : 0xFF1B2925, 8));
        // Both the TextView and View minimums are zeroed so that default button minimums do not
        // enlarge the 42 dp height set below.
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setIncludeFontPadding(false);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dpToPx(8), dpToPx(2), dpToPx(8), dpToPx(2));
        Numbers.setTextSp(button, 12);
        button.setOnClickListener(new TaskClickListener(0, action));
        button.setContentDescription(text);
        button.setLayoutParams(createLayoutParams(42, 6));
        return button;
    }

    public final LinearLayout.LayoutParams createLayoutParams(int height, int topMarginDp) {
        // Width is always MATCH_PARENT (-1). A non-negative height is taken as dp and converted,
        // while negative values such as -2 are passed as layout constants.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height >= 0 ? dpToPx(height) : height);
        params.topMargin = dpToPx(topMarginDp);
        return params;
    }

    public final GradientDrawable createRoundedBackground(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius((int) (radiusDp * getResources().getDisplayMetrics().density + 0.5f));
        return drawable;
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 px.
     */
    public final int dpToPx(int dp) { return (int) (dp * getResources().getDisplayMetrics().density + 0.5f); }

    /**
     * Uses userMessage only for an ApiException that has one. Any other throwable, including null,
     * falls back to the generic network-failure text.
     */
    public static String describeError(Throwable throwable) { final ApiException e = throwable instanceof ApiException ? (ApiException) throwable : null; return e != null && e.userMessage != null ? e.userMessage : "操作失败，请检查网络后重试"; }

    /**
     * Static route back to the home page with no message, which also cancels any pending work.
     */
    public static void resetToHome(AccountActivity host) { host.showAccountPage(""); }
}
