package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

import java.util.ArrayList;

/**
 * Mode selects both the task run() performs and how onResult() treats its value. Run modes 0 and 7
 * create instances in modes 8 and 1 to receive the async result.
 */
public final class AccountActions implements Task, ResultHandler {
    public final int mode;
    public final AccountActivity activity;

    public AccountActions(AccountActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object call() {
        AccountActivity activity = this.activity;
        switch (mode) {
            case 0:
                AuthRepository repository = activity.repository;
                if (repository == null) {
                    AtomicHelper.throwUninitialized("repository");
                    throw null;
                }
                // Mode 2 of TokenTask reloads account state, refreshing an expired token once. Its
                // result is delivered to mode 8.
                repository.execute(new AccountActions(activity, 8), new TokenTask(repository, 2));
                return Unit.INSTANCE;
            case 2:
                int i = AccountActivity.DEFAULT_CODE;
                activity.showQrLogin();
                return Unit.INSTANCE;
            case 3:
                int i2 = AccountActivity.DEFAULT_CODE;
                activity.showAccountPage("");
                return Unit.INSTANCE;
            case 4:
                int i3 = AccountActivity.DEFAULT_CODE;
                activity.showAccountPage("");
                return Unit.INSTANCE;
            case 5:
                int i4 = AccountActivity.DEFAULT_CODE;
                activity.showQrLogin();
                return Unit.INSTANCE;
            case 6:
                AccountActivity.resetToHome(activity);
                return Unit.INSTANCE;
            case 7:
                AuthRepository repository2 = activity.repository;
                if (repository2 == null) {
                    AtomicHelper.throwUninitialized("repository");
                    throw null;
                }
                AccountActions onResult = new AccountActions(activity, 1);
                ApiClient sessionStore = repository2.sessionStore;
                AuthSession session = sessionStore.currentSession();
                // Without a session, the session is still cleared and the logout callback is
                // posted to the main thread without doing any background work.
                if (session == null) {
                    sessionStore.clearSession();
                    repository2.mainHandler.post(new UiTask(0, onResult));
                } else {
                    repository2.executor.execute(new TaskRunner(repository2, session, onResult));
                }
                return Unit.INSTANCE;
            case 9:
                AccountLinkFlow crossAppLogin = activity.crossAppLogin;
                if (crossAppLogin == null) {
                    AtomicHelper.throwUninitialized("crossAppLogin");
                    throw null;
                }
                AccountActions accountActions = crossAppLogin.errorSink;
                Context context = crossAppLogin.activity;
                // A request that is already pending makes this a no-op, which prevents duplicate
                // one-tap login requests.
                if (!crossAppLogin.pending) {
                    crossAppLogin.reset();
                    Iterable accountLinkComponents = AccountLinkFlow.accountLinkComponents;
                    ArrayList destination = new ArrayList<>();
                    // Keep only exported activities of apps signed with the same key
                    for (Object component : accountLinkComponents) {
                        Object checkComponent;
                        Object next = component;
                        ComponentName it = (ComponentName) next;
                        // Any exception from the lookup, such as a component that is not
                        // installed, counts as not eligible instead of aborting the scan.
                        try {
                            checkComponent = context.getPackageManager().getActivityInfo(it, 0).exported
                                    && context.getPackageManager().checkSignatures(context.getPackageName(), it.getPackageName()) == 0;
                        } catch (Throwable e) {
                            checkComponent = new Failure(e);
                        }
                        if (checkComponent instanceof Failure) {
                            checkComponent = Boolean.FALSE;
                        }
                        if ((Boolean) checkComponent) {
                            destination.add(next);
                        }
                    }
                    crossAppLogin.candidates = destination;
                    // With no eligible app, the flow never becomes pending, so the user can retry.
                    if (destination.isEmpty()) {
                        accountActions.onResult("未找到可用的同签名应用，请使用密码或手机扫码登录");
                    } else {
                        crossAppLogin.pending = true;
                        // The current generation is captured so the poll callback can tell whether
                        // its result is still for the current request.
                        int i5 = crossAppLogin.generation;
                        accountActions.onResult("正在创建一键登录请求…");
                        AuthRepository authRepository = crossAppLogin.authService;
                        LoginPollCallback callback = new LoginPollCallback(i5, crossAppLogin, 1);
                        authRepository.execute(callback, new TokenTask(authRepository, 1));
                    }
                }
                return Unit.INSTANCE;
            case 10:
                int i6 = AccountActivity.DEFAULT_CODE;
                activity.cancelPending();
                AccountLinkFlow crossAppLogin2 = activity.crossAppLogin;
                if (crossAppLogin2 == null) {
                    AtomicHelper.throwUninitialized("crossAppLogin");
                    throw null;
                }
                crossAppLogin2.reset();
                activity.page = "password";
                // The page generation is captured before the form is built, so handlers created
                // for this page can tell whether it has been replaced.
                int i7 = activity.generation;
                AccountActivity accountActivity = activity;
                ButtonRowLayout createCard = accountActivity.createCard("账号密码登录", "使用已有 ORBITNOTE 账号");
                EditText createInputField = accountActivity.createInputField("账号或邮箱", 1);
                EditText createInputField2 = accountActivity.createInputField("密码", 129);
                createCard.addView(createInputField);
                createCard.addView(createInputField2);
                TextView createNoticeView = accountActivity.createNotice("", -5983571);
                createCard.addView(createNoticeView);
                // The holder is filled after the button is created, because the handler is created
                // before the button exists and still needs to reach it.
                Holder buttonHolder = new Holder();
                AuthFormHandler authFormHandler = new AuthFormHandler(createInputField, createInputField2, createNoticeView, buttonHolder, accountActivity, i7, 0);
                Button button = accountActivity.createButton("登录", true, authFormHandler);
                Button loginButton = button;
                buttonHolder.view = button;
                createCard.addView(loginButton);
                createCard.addView(accountActivity.createButton("手机扫码登录", false, new AccountActions(accountActivity, 2)));
                createCard.addView(accountActivity.createButton("返回", false, new AccountActions(accountActivity, 3)));
                Numbers.showPage(accountActivity, createCard);
                return Unit.INSTANCE;
            case 11:
                int i8 = AccountActivity.DEFAULT_CODE;
                activity.cancelPending();
                AccountLinkFlow crossAppLogin3 = activity.crossAppLogin;
                if (crossAppLogin3 == null) {
                    AtomicHelper.throwUninitialized("crossAppLogin");
                    throw null;
                }
                crossAppLogin3.reset();
                activity.page = "register";
                int i9 = activity.generation;
                AccountActivity accountActivity2 = activity;
                ButtonRowLayout createCard2 = accountActivity2.createCard("注册统一账号", "账号 3–32 位字母或数字，邮箱可稍后绑定");
                EditText createInputField3 = accountActivity2.createInputField("账号", 1);
                EditText createInputField4 = accountActivity2.createInputField("密码（至少 6 位）", 129);
                EditText createInputField5 = accountActivity2.createInputField("再次输入密码", 129);
                createCard2.addView(createInputField3);
                createCard2.addView(createInputField4);
                createCard2.addView(createInputField5);
                CheckBox checkBox = new CheckBox(accountActivity2);
                checkBox.setText("绑定邮箱（可选）");
                checkBox.setTextSize(12.0f);
                checkBox.setTextColor(-853774);
                checkBox.setLayoutParams(accountActivity2.createLayoutParams(-2, 8));
                ButtonRowLayout buttonRowLayout = new ButtonRowLayout(accountActivity2);
                buttonRowLayout.setOrientation(1);
                // The email fields start hidden (8 is View.GONE). The checkbox listener toggles
                // them.
                buttonRowLayout.setVisibility(8);
                EditText editText = accountActivity2.createInputField("邮箱地址", 33);
                EditText createInputField6 = accountActivity2.createInputField("6 位邮箱验证码", 2);
                // The verification code is capped at 6 characters to match the hint.
                InputFilter filter = new InputFilter.LengthFilter(6);
                createInputField6.setFilters(new InputFilter.LengthFilter[]{(InputFilter.LengthFilter) filter});
                buttonRowLayout.addView(editText);
                buttonRowLayout.addView(createInputField6);
                createCard2.addView(checkBox);
                createCard2.addView(buttonRowLayout);
                checkBox.setOnCheckedChangeListener(new ToggleListener(buttonRowLayout, 0));
                TextView textView = accountActivity2.createNotice("", -5983571);
                createCard2.addView(textView);
                Holder holder = new Holder();
                // This handler receives the email field, not a password field, and sends the email
                // code.
                AuthFormHandler authFormHandler2 = new AuthFormHandler(createInputField3, editText, textView, holder, accountActivity2, i9, 1);
                Button loginButton2 = accountActivity2.createButton("发送邮箱验证码", false, authFormHandler2);
                Button emailButton = loginButton2;
                holder.view = loginButton2;
                buttonRowLayout.addView(emailButton);
                Holder registerHolder = new Holder();
                RegisterAction registerAction = new RegisterAction(createInputField3, createInputField4, createInputField5, checkBox, editText, createInputField6, textView, registerHolder, accountActivity2, i9);
                Button registerButton = accountActivity2.createButton("创建并登录", true, registerAction);
                Button createButton = registerButton;
                registerHolder.view = registerButton;
                createCard2.addView(createButton);
                createCard2.addView(accountActivity2.createButton("返回", false, new AccountActions(accountActivity2, 4)));
                Numbers.showPage(accountActivity2, createCard2);
                return Unit.INSTANCE;
            case 12:
                int i11 = AccountActivity.DEFAULT_CODE;
                activity.showQrLogin();
                return Unit.INSTANCE;
            case 13:
                int i12 = AccountActivity.DEFAULT_CODE;
                activity.finish();
                return Unit.INSTANCE;
            default:
                int i13 = AccountActivity.DEFAULT_CODE;
                activity.finish();
                return Unit.INSTANCE;
        }
    }

    @Override
    public Object onResult(Object value) {
        AccountActivity activity = this.activity;
        switch (mode) {
            case 1:
                Result r1 = (Result) value;
                int i = AccountActivity.DEFAULT_CODE;
                activity.showAccountPage("已安全退出");
                return Unit.INSTANCE;
            case 8:
                Result r8 = (Result) value;
                int i2 = AccountActivity.DEFAULT_CODE;
                Object objValue = r8.value;
                Object value2 = objValue;
                // A successful result refreshes the page with a status message. A Failure shows
                // the described error instead. Only one branch applies to a given value.
                if (!(value2 instanceof Failure)) {
                    Pair it = (Pair) value2;
                    AccountActivity accountActivity = activity;
                    accountActivity.showAccountPage("账号状态已刷新");
                }
                Throwable throwable = Result.exceptionOrNull(value2);
                if (throwable != null) {
                    activity.showAccountPage(AccountActivity.describeError(throwable));
                }
                return Unit.INSTANCE;
            default:
                // Other modes receive a plain message string and show it on the account page.
                String message = (String) value;
                int i3 = AccountActivity.DEFAULT_CODE;
                activity.showAccountPage(message);
                return Unit.INSTANCE;
        }
    }
}
