/*
 * Robolectric tests that drive the account activity page by page and also call the account content
 * provider, the quiet sign-in queue and the repository's session rules directly. The native
 * library is never ready here, so every account request fails with the seal error. Most tests
 * therefore check how a failure is handled: which message shows, which button is enabled again and
 * whether the stored session survives. Fake sibling packages are installed with or without this
 * app's signature to test the same-signature checks. Each test starts from an empty sign-in queue,
 * and tearDown fails any test that leaves the queue ready or holding actions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.click;
import static unnamed.TestSupport.find;
import static unnamed.TestSupport.settle;
import static unnamed.TestSupport.texts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.sync1.TimetableApp;
import com.cyvevel.sync1.auth.AccountActivity;
import com.cyvevel.sync1.auth.NativeProtection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/** Issue 6: the account pages, the provider, the quiet sign-in, the seal and the session rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The user message every account call ends with here, because the seal cannot be opened.
     */
    private static final String SEAL = "当前安装包保护校验失败，应用将退出。";
    private static final Uri PROVIDER = Uri.parse("content://com.example.timetable.account");
    private static final UserProfile USER = new UserProfile(7, "lime", "青柠同学", null, "l***@x.cn", true);
    /**
     * Set as this app's own signature by install, so a sibling installed with it counts as
     * same-signature.
     */
    private static final Signature OURS = new Signature("0a1b2c3d");

    private TimetableApp app;
    private ApiClient store;
    /**
     * Every activity a test starts, so tearDown can destroy each one.
     */
    private final List<ActivityController<AccountActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.installKeyStore();
        app = (TimetableApp) RuntimeEnvironment.getApplication();
        // A repository is built only to reach its session store; it is shut down at once, and
        // tests that need requests build their own.
        AuthRepository repository = new AuthRepository(app);
        store = repository.sessionStore;
        repository.shutdown();
    }

    @After
    public void tearDown() {
        for (ActivityController<AccountActivity> controller : started) {
            // Walks each started activity through pause, stop and destroy so none outlives its
            // test.
            controller.pause().stop().destroy();
        }
        // Read before the reset, and the reset runs before the assertion, so a failing test still
        // leaves an empty queue for the next one.
        boolean settled = !SignInQueue.ready && SignInQueue.pending.isEmpty();
        SignInQueue.ready = false;
        SignInQueue.pending.clear();
        assertTrue("the sign-in queue was left unsettled", settled);
    }

    private static AuthSession session(String sessionId, String refreshToken, UserProfile user) {
        // The access token comes from the refresh token, e.g. r1 gives access-r1, and both expiry
        // numbers are fixed, so sessions built from the same three arguments differ in nothing
        // else.
        return new AuthSession("access-" + refreshToken, refreshToken, sessionId, 2_000_000_000L, 2_100_000_000L, user);
    }

    private AccountActivity start() {
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private static View root(AccountActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The visible input whose hint is hint. */
    private static EditText field(View view, String hint) {
        // Only shown inputs match, so hidden fields of other pages are skipped. contentEquals
        // compares the String with the CharSequence hint.
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint()) && view.isShown()) {
            return (EditText) view;
        }
        // Depth-first over children in index order; the first shown match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(AccountActivity activity, String hint, String text) {
        EditText input = field(root(activity), hint);
        assertNotNull("no field " + hint, input);
        input.setText(text);
    }

    /**
     * Registers a fake package with one signature and, when linkActivity is given, one exported
     * activity of that name.
     */
    private void install(String packageName, Signature signature, String linkActivity) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[] {signature};
        if (linkActivity != null) {
            ActivityInfo activity = new ActivityInfo();
            activity.name = linkActivity;
            activity.packageName = packageName;
            activity.exported = true;
            activity.applicationInfo = info.applicationInfo;
            info.activities = new ActivityInfo[] {activity};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        // Re-sets this app's own signatures to OURS after each install, so every sibling is
        // compared against OURS.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {OURS};
    }

    @Test
    public void signedOutPageOffersFourWaysIn() {
        AccountActivity activity = start();
        List<String> shown = texts(root(activity));
        // The signed-out page shows five entries and no sign-out entry; the back entry finishes
        // the activity.
        assertTrue(shown.containsAll(Arrays.asList("一键登录", "账号密码登录", "注册新账号", "手机扫码登录", "返回课程表")));
        assertFalse(shown.contains("退出当前账号"));
        click(root(activity), "返回课程表");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordSignInChecksBlankFieldsThenMeetsTheSeal() throws Exception {
        AccountActivity activity = start();
        click(root(activity), "账号密码登录");
        type(activity, "账号或邮箱", "lime");
        // Only the account is filled, so the blank-fields message shows and nothing is sent.
        click(root(activity), "登录");
        assertTrue(texts(root(activity)).contains("请填写账号和密码"));

        type(activity, "密码", "secret1");
        click(root(activity), "登录");
        // With both fields filled, the busy message shows and the sign-in button is disabled until
        // a reply arrives.
        assertTrue(texts(root(activity)).contains("正在安全登录…"));
        assertFalse(find(root(activity), "登录").isEnabled());
        settle(activity.repository.executor);
        assertTrue(texts(root(activity)).contains(SEAL));
        assertTrue(find(root(activity), "登录").isEnabled());
        // After the failure the password field is emptied, the button is enabled again, the
        // activity stays open and no session is stored.
        assertEquals("", field(root(activity), "密码").getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(store.currentSession());
    }

    @Test
    public void registrationChecksTheFormInOrder() throws Exception {
        AccountActivity activity = start();
        click(root(activity), "注册新账号");
        // Shows the optional email fields; field() skips hidden inputs, so without this click the
        // email inputs could not be typed into.
        find(root(activity), "绑定邮箱（可选）").performClick();
        String[][] steps = {
            {"账号", "ab", "账号须为 3–32 位字母或数字"},
            {"账号", "lime", "密码至少需要 6 位"},
            {"密码（至少 6 位）", "secret1", "两次输入的密码不一致"},
            {"再次输入密码", "secret1", "请填写有效邮箱地址"},
            {"邮箱地址", "lime@example.com", "请输入 6 位邮箱验证码"},
            {"6 位邮箱验证码", "123456", "正在创建账号…"},
        };
        // Every field starts bad; each step mends one, so the next check in order speaks.
        type(activity, "密码（至少 6 位）", "123");
        // These bad values stay until a step overwrites them, so each click meets exactly one
        // failing check.
        type(activity, "再次输入密码", "456");
        type(activity, "邮箱地址", "not-mail");
        type(activity, "6 位邮箱验证码", "12345");
        // Trace: account ab (2 characters) gives the account message; after lime, the password 123
        // (3 under 6) gives the password message; after that the confirmation 456 fails, then the
        // bad address, then the 5-digit code, and finally the busy message.
        for (String[] step : steps) {
            type(activity, step[0], step[1]);
            click(root(activity), "创建并登录");
            assertTrue(step[2], texts(root(activity)).contains(step[2]));
        }
        // Once every check passes, the create button stays disabled until the request fails with
        // the seal message.
        assertFalse(find(root(activity), "创建并登录").isEnabled());
        settle(activity.repository.executor);
        assertTrue(texts(root(activity)).contains(SEAL));
        assertTrue(find(root(activity), "创建并登录").isEnabled());
        assertNull(store.currentSession());
    }

    @Test
    public void sendCodeChecksAccountAndEmailThenMeetsTheSeal() throws Exception {
        AccountActivity activity = start();
        click(root(activity), "注册新账号");
        // The send-code button exists only after the email option is turned on.
        assertNull(find(root(activity), "发送邮箱验证码"));
        find(root(activity), "绑定邮箱（可选）").performClick();
        // An underscore is outside the account rule, so this fills a valid address but an invalid
        // account.
        type(activity, "账号", "a_b");
        type(activity, "邮箱地址", "lime@example.com");
        click(root(activity), "发送邮箱验证码");
        assertTrue(texts(root(activity)).contains("请先填写有效账号和邮箱"));
        ((TextView) find(root(activity), "请先填写有效账号和邮箱")).setText("");
        // The error text was emptied just above, so the repeat below shows the bad address lime@
        // sets the message itself.
        type(activity, "账号", "lime");
        type(activity, "邮箱地址", "lime@");
        click(root(activity), "发送邮箱验证码");
        assertTrue(texts(root(activity)).contains("请先填写有效账号和邮箱"));
        // A validation failure leaves the button enabled; only a real send disables it.
        assertTrue(find(root(activity), "发送邮箱验证码").isEnabled());

        type(activity, "邮箱地址", "lime@example.com");
        click(root(activity), "发送邮箱验证码");
        assertFalse(find(root(activity), "发送邮箱验证码").isEnabled());
        settle(activity.repository.executor);
        assertTrue(texts(root(activity)).contains(SEAL));
        assertTrue(find(root(activity), "发送邮箱验证码").isEnabled());
    }

    @Test
    public void qrSignInShowsTheSealInItsStatus() throws Exception {
        AccountActivity activity = start();
        click(root(activity), "手机扫码登录");
        // The QR page starts with its creating-code status; after the failure the status shows the
        // seal message, polling is off and no ticket is pending.
        assertEquals("正在创建一次性二维码…", activity.qrStatus.getText().toString());
        settle(activity.repository.executor);
        assertEquals(SEAL, activity.qrStatus.getText().toString());
        assertFalse(activity.polling);
        assertNull(activity.pendingTicket);
    }

    @Test
    public void oneTapWithoutSameSignatureAppSaysSo() {
        // The sibling has the link activity but a foreign signature, so one-tap finds no usable
        // app, stays on the chooser and starts nothing.
        install("com.example.sync", new Signature("ffee"), "com.example.sync.auth.AccountLinkActivity");
        AccountActivity activity = start();
        click(root(activity), "一键登录");
        List<String> shown = texts(root(activity));
        assertTrue(shown.contains("未找到可用的同签名应用，请使用密码或手机扫码登录"));
        assertTrue(shown.contains("账号密码登录"));
        assertFalse(activity.crossAppLogin.pending);
    }

    @Test
    public void signedInPageShowsTheStoredUser() throws Exception {
        store.saveSession(session("s1", "r1", USER));
        AccountActivity activity = start();
        List<String> shown = texts(root(activity));
        // The signed-in header joins the display name and @username on separate lines.
        assertTrue(shown.containsAll(Arrays.asList("已登录\n青柠同学\n@lime", "刷新登录状态", "退出当前账号", "返回课程表")));
        assertFalse(shown.contains("账号密码登录"));
    }

    @Test
    public void refreshMeetsTheSealAndKeepsTheSession() throws Exception {
        store.saveSession(session("s1", "r1", USER));
        AccountActivity activity = start();
        click(root(activity), "刷新登录状态");
        settle(activity.repository.executor);
        assertTrue(texts(root(activity)).containsAll(Arrays.asList(SEAL, "退出当前账号")));
        // A failed refresh keeps the stored session equal to the one saved and the signed-in page
        // shown.
        assertEquals(session("s1", "r1", USER), store.currentSession());
    }

    @Test
    public void signOutEmptiesTheStoreEvenThoughTheRequestFails() throws Exception {
        store.saveSession(session("s1", "r1", USER));
        AccountActivity activity = start();
        click(root(activity), "退出当前账号");
        settle(activity.repository.executor);
        List<String> shown = texts(root(activity));
        // Signing out empties the local store and returns to the signed-out page even though the
        // server call failed.
        assertTrue(shown.containsAll(Arrays.asList("已安全退出", "账号密码登录")));
        assertNull(store.currentSession());
    }

    @Test
    public void providerGivesIdentityAndLinksOnlyForSameSignatureCallers() throws Exception {
        store.saveSession(session("s1", "r1", USER));
        install("com.example.sync", OURS, null);
        install("com.stranger.app", new Signature("ffee"), null);
        ContentProvider provider = ShadowContentResolver.getProvider(PROVIDER);

        shadowOf(provider).setCallingPackage("com.example.sync");
        // The identity call returns the stored user as JSON in the user key.
        Bundle reply = app.getContentResolver().call(PROVIDER, "identity", null, null);
        JSONObject user = new JSONObject(reply.getString("user"));
        assertEquals(7, user.getLong("user_id"));
        assertEquals("lime", user.getString("username"));

        // link hands the caller's ticket to the account API (which meets the seal) and waits
        // for the answer on the main thread, so it is called from another thread here.
        Bundle ticket = new Bundle();
        ticket.putString("ticket", "t1");
        // The calling package is com.example.sync, so naming another package in the argument
        // throws SecurityException.
        assertThrows(SecurityException.class, () -> app.getContentResolver().call(PROVIDER, "link", "com.other", ticket));
        java.util.concurrent.FutureTask<Bundle> link = new java.util.concurrent.FutureTask<>(() -> app.getContentResolver().call(PROVIDER, "link", "com.example.sync", ticket));
        new Thread(link).start();
        // Keeps the main looper running while the link thread waits for it; the sleep keeps the
        // loop from spinning.
        while (!link.isDone()) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The key is present with false, so the failed link is answered as refused rather than
        // left without an answer.
        assertFalse(link.get().getBoolean("accepted"));
        assertTrue(link.get().containsKey("accepted"));

        shadowOf(provider).setCallingPackage("com.stranger.app");
        // A caller with a foreign signature is refused identity as well.
        assertThrows(SecurityException.class, () -> app.getContentResolver().call(PROVIDER, "identity", null, null));
    }

    @Test
    public void runWhenReadyRunsQueuedActionsOnceTheQuietSignInEnds() throws Exception {
        // The sign-in starts only with a network; without one the queue is flushed at once.
        boolean network = Connectivity.isNetworkAvailable();
        // The first-use flag and a default timetable are set before actions are queued.
        app.getSharedPreferences("first_use", 0).edit().putBoolean("accepted", true).commit();
        app.timetable = CourseSettings.createDefault(app.getLocalDeviceId());
        List<String> ran = new ArrayList<>();
        app.runWhenReady(() -> ran.add("push"));
        app.runWhenReady(() -> ran.add("pull"));
        // Neither action runs before the quiet sign-in ends; with a network the queue reports
        // ready while it waits.
        assertEquals(network, SignInQueue.ready);
        assertTrue(ran.isEmpty());
        settle(app.authRepository.executor);
        // Queued actions run once each, in the order they were added, and the queue ends empty and
        // not ready.
        assertEquals(Arrays.asList("push", "pull"), ran);
        assertFalse(SignInQueue.ready);
        assertTrue(SignInQueue.pending.isEmpty());
        // The failed sign-in leaves the timetable's account id empty.
        assertEquals("", app.timetable.accountId);
    }

    /** A provider that takes every ticket offered to it and notes where it went. */
    public static final class TicketTaker extends ContentProvider {
        /**
         * Shared by every instance and cleared at the start of the test that reads it; each entry
         * is the authority and the ticket.
         */
        static final List<String> offered = new ArrayList<>();
        private String authority;
        @Override public void attachInfo(Context context, ProviderInfo info) {
            // Kept before super.attachInfo so call can tag each offer with the authority it
            // arrived on.
            authority = info.authority;
            super.attachInfo(context, info);
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the method and argument and accepts every ticket.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            offered.add(authority + " " + extras.getString("ticket"));
            Bundle reply = new Bundle();
            reply.putBoolean("accepted", true);
            return reply;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void quietSignInOffersTheTicketOnlyToSameSignatureApps() throws Exception {
        AuthRepository repository = new AuthRepository(app);
        TicketTaker.offered.clear();
        // The browser's authority is claimed by an app signed otherwise; the ticket goes past it.
        for (String sibling : new String[] {"com.example.browser", "com.example.sync"}) {
            // Only the sync sibling carries OURS; the browser is signed with ffee.
            install(sibling, sibling.endsWith("sync") ? OURS : new Signature("ffee"), null);
            ProviderInfo provider = new ProviderInfo();
            provider.authority = sibling + ".account";
            provider.packageName = sibling;
            // The provider gets the sibling's installed ApplicationInfo, so the provider belongs
            // to that sibling's package.
            provider.applicationInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(sibling).applicationInfo;
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(sibling).providers = new ProviderInfo[] {provider};
            Robolectric.buildContentProvider(TicketTaker.class).create(provider);
        }
        // Runs the ticket hand-off directly with ticket t1, without a sign-in.
        new TaskRunner(app, new DeviceCode("t1", "1234", "", 600, 5), repository).run();
        settle(repository.executor);
        repository.shutdown();
        // Exactly one offer arrives, at the same-signature sibling's authority.
        assertEquals(Arrays.asList("com.example.sync.account t1"), TicketTaker.offered);
    }

    @Test
    public void everyAccountCallMeetsTheSeal() throws Exception {
        // The native library is not ready here, so the seal token cannot be made and every call
        // below must fail with the seal error.
        assertFalse(NativeProtection.isNativeReady());
        assertThrows(SealCheckException.class, () -> Unit.SEAL.sealToken(app));
        AuthSession saved = session("s1", "r1", USER);
        store.saveSession(saved);
        AuthRepository repository = new AuthRepository(app);
        // Covers each task kind the account code has: three AuthTask kinds, registration, three
        // TokenTask kinds, the ticket poll and a direct refresh.
        Task[] calls = {
            new AuthTask(repository, "lime", "secret1", 2),
            new AuthTask(repository, "lime", "lime@example.com", 0),
            new AuthTask(repository, "com.example.sync", "ticket", 1),
            new RegisterTask(repository, "lime", "secret1", "secret1", "", ""),
            new TokenTask(repository, 0),
            new TokenTask(repository, 1),
            new TokenTask(repository, 2),
            new TaskCallback(repository, "ticket", 1),
            () -> {
                try {
                    return repository.refreshSession(saved);
                } catch (ApiException e) {
                    // ApiException is passed on for assertThrows to check; any other checked
                    // exception becomes an AssertionError.
                    throw e;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            },
        };
        for (Task call : calls) {
            ApiException error = assertThrows(ApiException.class, call::call);
            assertEquals("app_seal_invalid", error.code);
            assertEquals(SEAL, error.userMessage);
        }
        // None of the nine failures touched the stored session.
        assertEquals(saved, store.currentSession());
        repository.shutdown();
    }

    @Test
    public void sixCodesDropTheSessionOthersKeepIt() throws Exception {
        AuthRepository repository = new AuthRepository(app);
        AuthSession saved = session("s1", "r1", USER);
        for (String code : new String[] {"session_replaced", "session_revoked", "refresh_expired", "refresh_reused", "account_blocked", "token_invalid"}) {
            // Saved again on each pass, because the code before it emptied the store.
            store.saveSession(saved);
            repository.throwIfAuthInvalid(new ApiException(code, null, null, 0), saved);
            assertNull(code, store.currentSession());
        }
        store.saveSession(saved);
        // access_expired is not one of the six codes, so the session stays.
        repository.throwIfAuthInvalid(new ApiException("access_expired", null, null, 0), saved);
        assertEquals(saved, store.currentSession());
        // A session refreshed since the failing call began is not the one that failed.
        AuthSession newer = session("s1", "r2", USER);
        store.saveSession(newer);
        // The stored session now holds r2, not the r1 that failed, so even token_invalid leaves it
        // in place.
        repository.throwIfAuthInvalid(new ApiException("token_invalid", null, null, 0), saved);
        assertEquals(newer, store.currentSession());
        repository.shutdown();
    }

    @Test
    public void parseSessionRefusesToOverwriteAnotherAccount() throws Exception {
        AuthRepository repository = new AuthRepository(app);
        AuthSession saved = session("s1", "r1", USER);
        store.saveSession(saved);
        JSONObject reply = new JSONObject().put("access_token", "a2").put("refresh_token", "r2").put("user", USER.toJson());
        AuthSession other = session("s9", "r9", new UserProfile(8, "pear", "梨", null, null, false));
        // The expected session s9 belongs to user 8 while the store holds s1, so parsing throws
        // account_changed and stores nothing.
        ApiException error = assertThrows(ApiException.class, () -> repository.parseSession(reply, "s9", other));
        assertEquals("account_changed", error.code);
        assertEquals(saved, store.currentSession());

        // The reply carries no session id, so the result takes s1 from the argument and is stored.
        AuthSession next = repository.parseSession(reply, "s1", saved);
        assertEquals("s1", next.sessionId);
        assertEquals(next, store.currentSession());
        repository.shutdown();
    }

    @Test
    public void refreshReusesANewerTokenWithoutARequest() throws Exception {
        AuthRepository repository = new AuthRepository(app);
        AuthSession before = session("s1", "r1", USER);
        AuthSession newer = session("s1", "r2", USER);
        store.saveSession(newer);
        // The store already holds r2 for session s1, so the newer session comes back; a request
        // would have failed with the seal error.
        assertEquals(newer, repository.refreshSession(before));
        assertEquals("account_changed", assertThrows(ApiException.class,
                () -> repository.refreshSession(session("s2", "r1", USER))).code);
        store.clearSession();
        assertEquals("login_required", assertThrows(ApiException.class, () -> repository.refreshSession(before)).code);
        repository.shutdown();
    }

    @Test
    public void staleResultsAreDropped() throws Exception {
        AccountActivity activity = start();
        // Password sign-in, then back before its reply.
        click(root(activity), "账号密码登录");
        type(activity, "账号或邮箱", "lime");
        type(activity, "密码", "secret1");
        click(root(activity), "登录");
        // The views are kept before leaving the page, so they can be checked after their replies
        // arrive.
        TextView loginMessage = (TextView) find(root(activity), "正在安全登录…");
        TextView login = (TextView) find(root(activity), "登录");
        click(root(activity), "返回");
        // QR sign-in, then back before its ticket.
        click(root(activity), "手机扫码登录");
        TextView qrStatus = activity.qrStatus;
        click(root(activity), "返回");
        settle(activity.repository.executor);
        // After settling, the abandoned password and QR attempts left their views unchanged and
        // showed no seal message.
        assertEquals("正在安全登录…", loginMessage.getText().toString());
        assertFalse(login.isEnabled());
        assertEquals("正在创建一次性二维码…", qrStatus.getText().toString());
        assertFalse(texts(root(activity)).contains(SEAL));

        // One-tap through a same-signature app: the current attempt's failure shows, a reset
        // attempt's does not.
        install("com.example.sync", OURS, "com.example.sync.auth.AccountLinkActivity");
        click(root(activity), "一键登录");
        // A same-signature sibling with the link activity makes one-tap start a pending attempt;
        // its failure shows the seal message and clears pending.
        assertTrue(activity.crossAppLogin.pending);
        settle(activity.repository.executor);
        assertTrue(texts(root(activity)).contains(SEAL));
        assertFalse(activity.crossAppLogin.pending);
        click(root(activity), "一键登录");
        // Leaving for the password page resets the second attempt, so its failure neither shows
        // nor changes the page.
        click(root(activity), "账号密码登录");
        settle(activity.repository.executor);
        assertEquals("password", activity.page);
        assertFalse(texts(root(activity)).contains(SEAL));
    }
}
