/*
 * Runs the account screen's button actions and receives the results of its account calls, with one
 * integer mode choosing the branch in both call() and onResult(). The page-building modes clear
 * pending work, reset the cross-app login flow, record the page name and read the activity's
 * generation. They then build a card of inputs and buttons whose handlers get that generation.
 * Account refresh and one-tap login go through AuthRepository.execute with a TokenTask, and the
 * outcome comes back to another instance of this class or to a LoginPollCallback. Any mode without
 * its own case in call(), 1 and 8 included, finishes the activity.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

import java.util.ArrayList;

/**
 * Mode selects both the task call() performs and how onResult() treats its value. Run modes 0 and 7
 * create instances in modes 8 and 1 to receive the async result.
 */
public final class AccountActions implements Task, ResultHandler {
    public final int mode;
    public final AccountActivity activity;

    public AccountActions(AccountActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Each handled branch returns Unit.INSTANCE. The work is done as a side effect on the
     * activity, the repository or the cross-app login flow.
     */
    @Override
    public Object call() {
        AccountActivity activity = this.activity;
        switch (mode) {
            case 0:
                AuthRepository repository = activity.repository;
                // The throw null after the helper call ends the branch even if the helper returns,
                // so repository is non-null below.
                if (repository == null) {
                    AtomicHelper.throwUninitialized("repository");
                    throw null;
                }
                // TokenTask mode 2 takes its default branch, which loads account state with one
                // retry after an expired token. The mode 8 instance then turns the outcome into a
                // notice on the account page.
                repository.execute(new AccountActions(activity, 8), new TokenTask(repository, 2));
                return Unit.INSTANCE;
            case 2:
                activity.showQrLogin();
                return Unit.INSTANCE;
            case 3:
                activity.showAccountPage("");
                return Unit.INSTANCE;
            case 4:
                activity.showAccountPage("");
                return Unit.INSTANCE;
            case 5:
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
                AccountActions logoutCallback = new AccountActions(activity, 1);
                ApiClient sessionStore = repository2.sessionStore;
                AuthSession session = sessionStore.currentSession();
                // With no stored session, the local session is cleared and the callback is posted
                // straight to the main handler. Otherwise the executor runs a TaskRunner with the
                // current session and the same callback.
                if (session == null) {
                    sessionStore.clearSession();
                    repository2.mainHandler.post(new UiTask(0, logoutCallback));
                } else {
                    repository2.executor.execute(new TaskRunner(repository2, session, logoutCallback));
                }
                return Unit.INSTANCE;
            case 9:
                AccountLinkFlow crossAppLogin = activity.crossAppLogin;
                if (crossAppLogin == null) {
                    AtomicHelper.throwUninitialized("crossAppLogin");
                    throw null;
                }
                AccountActions errorSink = crossAppLogin.errorSink;
                Context context = crossAppLogin.activity;
                // A request already pending makes this branch do nothing, so a second tap does not
                // start another request.
                if (!crossAppLogin.pending) {
                    crossAppLogin.reset();
                    Iterable accountLinkComponents = AccountLinkFlow.accountLinkComponents;
                    ArrayList eligible = new ArrayList<>();
                    // Keep only exported activities of apps signed with the same key
                    for (Object component : accountLinkComponents) {
                        Object checkComponent;
                        ComponentName candidate = (ComponentName) component;
                        try {
                            // The && means signatures are compared only for exported activities.
                            // getActivityInfo throws when the component is not installed, and that
                            // error becomes a Failure and then false, so such apps are skipped
                            // without ending the loop.
                            checkComponent = context.getPackageManager().getActivityInfo(candidate, 0).exported
                                    && context.getPackageManager().checkSignatures(context.getPackageName(), candidate.getPackageName()) == PackageManager.SIGNATURE_MATCH;
                        } catch (Throwable e) {
                            checkComponent = new Failure(e);
                        }
                        if (checkComponent instanceof Failure) {
                            checkComponent = Boolean.FALSE;
                        }
                        if ((Boolean) checkComponent) {
                            eligible.add(component);
                        }
                    }
                    // The filtered list replaces the old candidates even when it is empty.
                    crossAppLogin.candidates = eligible;
                    if (eligible.isEmpty()) {
                        errorSink.onResult("未找到可用的同签名应用，请使用密码或手机扫码登录");
                    } else {
                        // pending is set before the request starts, and the generation is read
                        // now, so LoginPollCallback receives the value current when the request
                        // began. TokenTask mode 1 fetches the device code.
                        crossAppLogin.pending = true;
                        int generation = crossAppLogin.generation;
                        errorSink.onResult("正在创建一键登录请求…");
                        AuthRepository authRepository = crossAppLogin.authService;
                        LoginPollCallback callback = new LoginPollCallback(generation, crossAppLogin, 1);
                        authRepository.execute(callback, new TokenTask(authRepository, 1));
                    }
                }
                return Unit.INSTANCE;
            case 10:
                // Pending work and the cross-app login state are cleared before the new page is
                // built.
                activity.cancelPending();
                AccountLinkFlow crossAppLogin2 = activity.crossAppLogin;
                if (crossAppLogin2 == null) {
                    AtomicHelper.throwUninitialized("crossAppLogin");
                    throw null;
                }
                crossAppLogin2.reset();
                activity.page = "password";
                // The generation is read once and passed by value, so later changes to
                // activity.generation do not reach this handler.
                int loginGeneration = activity.generation;
                ButtonRowLayout loginCard = activity.createCard("账号密码登录", "使用已有 ORBITNOTE 账号");
                EditText accountInput = activity.createInputField("账号或邮箱", InputType.TYPE_CLASS_TEXT);
                EditText passwordInput = activity.createInputField("密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                loginCard.addView(accountInput);
                loginCard.addView(passwordInput);
                TextView loginMessage = activity.createNotice("", 0xFFA4B2AD);
                loginCard.addView(loginMessage);
                // The handler is created before its button, so it can reach the button only
                // through this Holder. The Holder is filled as soon as createButton returns.
                Holder buttonHolder = new Holder();
                AuthFormHandler loginHandler = new AuthFormHandler(accountInput, passwordInput, loginMessage, buttonHolder, activity, loginGeneration, 0);
                Button loginButton = activity.createButton("登录", true, loginHandler);
                buttonHolder.view = loginButton;
                loginCard.addView(loginButton);
                // ButtonRowLayout gives each button that follows another child, and each view that
                // follows a button, at least 8dp of top margin.
                loginCard.addView(activity.createButton("手机扫码登录", false, new AccountActions(activity, 2)));
                loginCard.addView(activity.createButton("返回", false, new AccountActions(activity, 3)));
                Numbers.showPage(activity, loginCard);
                return Unit.INSTANCE;
            case 11:
                activity.cancelPending();
                AccountLinkFlow crossAppLogin3 = activity.crossAppLogin;
                if (crossAppLogin3 == null) {
                    AtomicHelper.throwUninitialized("crossAppLogin");
                    throw null;
                }
                crossAppLogin3.reset();
                activity.page = "register";
                int registerGeneration = activity.generation;
                ButtonRowLayout registerCard = activity.createCard("注册统一账号", "账号 3–32 位字母或数字，邮箱可稍后绑定");
                EditText usernameInput = activity.createInputField("账号", InputType.TYPE_CLASS_TEXT);
                EditText newPasswordInput = activity.createInputField("密码（至少 6 位）", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                EditText confirmInput = activity.createInputField("再次输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                registerCard.addView(usernameInput);
                registerCard.addView(newPasswordInput);
                registerCard.addView(confirmInput);
                // The checkbox is built by hand rather than through an activity helper. -2 is the
                // value of LayoutParams.WRAP_CONTENT.
                CheckBox emailOptIn = new CheckBox(activity);
                emailOptIn.setText("绑定邮箱（可选）");
                emailOptIn.setTextSize(12.0f);
                emailOptIn.setTextColor(0xFFF2F8F2);
                emailOptIn.setLayoutParams(activity.createLayoutParams(-2, 8));
                ButtonRowLayout emailRow = new ButtonRowLayout(activity);
                emailRow.setOrientation(LinearLayout.VERTICAL);
                // The email fields start hidden. The checkbox listener toggles them.
                emailRow.setVisibility(View.GONE);
                EditText emailInput = activity.createInputField("邮箱地址", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                EditText codeInput = activity.createInputField("6 位邮箱验证码", InputType.TYPE_CLASS_NUMBER);
                // LengthFilter stops input after 6 characters, matching the 6-digit code hint.
                codeInput.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(6)});
                emailRow.addView(emailInput);
                emailRow.addView(codeInput);
                registerCard.addView(emailOptIn);
                registerCard.addView(emailRow);
                emailOptIn.setOnCheckedChangeListener(new ToggleListener(emailRow, 0));
                TextView registerMessage = activity.createNotice("", 0xFFA4B2AD);
                registerCard.addView(registerMessage);
                Holder emailButtonHolder = new Holder();
                // Mode 1 of AuthFormHandler receives the username and email inputs, where the
                // login page's mode 0 received account and password. The Holder pattern is the
                // same.
                AuthFormHandler sendCodeHandler = new AuthFormHandler(usernameInput, emailInput, registerMessage, emailButtonHolder, activity, registerGeneration, 1);
                Button emailButton = activity.createButton("发送邮箱验证码", false, sendCodeHandler);
                emailButtonHolder.view = emailButton;
                // The send-code button sits inside emailRow, so it appears and hides together with
                // the email fields.
                emailRow.addView(emailButton);
                Holder registerHolder = new Holder();
                // RegisterAction receives the checkbox along with both email inputs and its own
                // Holder, which is filled once createButton returns.
                RegisterAction registerAction = new RegisterAction(usernameInput, newPasswordInput, confirmInput, emailOptIn, emailInput, codeInput, registerMessage, registerHolder, activity, registerGeneration);
                Button registerButton = activity.createButton("创建并登录", true, registerAction);
                registerHolder.view = registerButton;
                registerCard.addView(registerButton);
                // Back leads to mode 4, which shows the account page with an empty message, as
                // mode 3 does from the login page.
                registerCard.addView(activity.createButton("返回", false, new AccountActions(activity, 4)));
                Numbers.showPage(activity, registerCard);
                return Unit.INSTANCE;
            case 12:
                activity.showQrLogin();
                return Unit.INSTANCE;
            case 13:
                activity.finish();
                return Unit.INSTANCE;
            default:
                activity.finish();
                return Unit.INSTANCE;
        }
    }

    /**
     * Modes 1 and 8 are the callbacks that call() creates. Any other mode casts value to String,
     * so a non-String value there throws ClassCastException.
     */
    @Override
    public Object onResult(Object value) {
        AccountActivity activity = this.activity;
        switch (mode) {
            case 1:
                activity.showAccountPage("已安全退出");
                return Unit.INSTANCE;
            case 8:
                // Mode 8 receives a Result wrapper whose value is either the loaded state or a
                // Failure.
                Object value2 = ((Result) value).value;
                if (!(value2 instanceof Failure)) {
                    activity.showAccountPage("账号状态已刷新");
                }
                // Both checks run in turn. A non-Failure value shows the refreshed notice, and if
                // exceptionOrNull yields a throwable, the page is built again with describeError's
                // text.
                Throwable throwable = Result.exceptionOrNull(value2);
                if (throwable != null) {
                    activity.showAccountPage(AccountActivity.describeError(throwable));
                }
                return Unit.INSTANCE;
            default:
                String message = (String) value;
                activity.showAccountPage(message);
                return Unit.INSTANCE;
        }
    }
}
