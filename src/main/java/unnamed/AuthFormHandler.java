/*
 * Validates one of two account forms and sends the request through the activity's AuthRepository.
 * call() reads both inputs: kind 0 treats them as account and password and starts a login, while
 * any other kind treats them as account and email and requests a code. Before sending, it disables
 * the form's button and hands the callback the generation given at construction, so a late reply
 * can be matched to its screen. onResult() handles the reply when this object is used as a result
 * handler: it clears the inputs, re-enables the button, and either closes the activity on success
 * or shows the error.
 */
package unnamed;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

import java.util.regex.Pattern;

public final class AuthFormHandler implements Task, ResultHandler {
    public final int kind;
    public final EditText accountInput;
    public final EditText secondInput;
    public final int generation;
    public final AccountActivity activity;
    public final Holder buttonHolder;
    public final TextView message;

    @Override
    public Object call() {
        int n = this.kind;
        EditText accountInput = this.accountInput;
        switch (n) {
            case 0: {
                Unit unit = Unit.INSTANCE;
                // The account is trimmed, while the password below is read as typed, so spaces in
                // it count.
                String account = StringUtils.trim(accountInput.getText().toString()).toString();
                EditText passwordInput = this.secondInput;
                String password = passwordInput.getText().toString();
                boolean blank = StringUtils.isBlank(account);
                TextView message = this.message;
                // Both fields must be non-blank; otherwise only the prompt text is set and nothing
                // is sent.
                if (!blank && !StringUtils.isBlank(password)) {
                    message.setText("\u6b63\u5728\u5b89\u5168\u767b\u5f55\u2026");
                    Holder holder = this.buttonHolder;
                    View button = holder.view;
                    // A missing button view stops the call with an error before any request is
                    // made.
                    if (button == null) {
                        AtomicHelper.throwUninitialized("login");
                        throw null;
                    }
                    // Disabling the button before the request keeps it from being pressed again
                    // while this request is pending.
                    button.setEnabled(false);
                    AccountActivity accountActivity = this.activity;
                    AuthRepository repository = accountActivity.repository;
                    if (repository == null) {
                        AtomicHelper.throwUninitialized("repository");
                        throw null;
                    }
                    // The last AuthTask argument picks the operation: 2 for this login, 0 for the
                    // code request below.
                    repository.execute(new LoginCallback(passwordInput, this.generation, accountActivity, holder, message), new AuthTask(repository, account, password, 2));
                } else {
                    message.setText("\u8bf7\u586b\u5199\u8d26\u53f7\u548c\u5bc6\u7801");
                }
                return unit;
            }
            default: {
                Unit unit = Unit.INSTANCE;
                String account = StringUtils.trim(accountInput.getText().toString()).toString();
                String email = StringUtils.trim(this.secondInput.getText().toString()).toString();
                // The account must be 3 to 32 ASCII letters or digits, so "ab12" passes while "ab"
                // and "ab_1" fail; the email must also match Android's EMAIL_ADDRESS pattern.
                Pattern pattern = Pattern.compile("[A-Za-z0-9]{3,32}");
                boolean matches = pattern.matcher(account).matches();
                TextView message = this.message;
                if (matches && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Holder holder = this.buttonHolder;
                    View button = holder.view;
                    if (button == null) {
                        AtomicHelper.throwUninitialized("sendCode");
                        throw null;
                    }
                    button.setEnabled(false);
                    AccountActivity accountActivity = this.activity;
                    AuthRepository repository = accountActivity.repository;
                    if (repository == null) {
                        AtomicHelper.throwUninitialized("repository");
                        throw null;
                    }
                    // AuthCallback gets the same generation so its reply can be checked against
                    // the current screen.
                    AuthCallback handler = new AuthCallback(this.generation, accountActivity, message, holder);
                    repository.execute(handler, new AuthTask(repository, account, email, 0));
                } else {
                    message.setText("\u8bf7\u5148\u586b\u5199\u6709\u6548\u8d26\u53f7\u548c\u90ae\u7bb1");
                }
                return unit;
            }
        }
    }

    @Override
    public Object onResult(Object object) {
        Result result = (Result) object;
        Unit unit = Unit.INSTANCE;
        // The inputs are cleared before the staleness check, so they are emptied even when the
        // result is then ignored.
        this.accountInput.getText().clear();
        this.secondInput.getText().clear();
        AccountActivity accountActivity = this.activity;
        int n = accountActivity.generation;
        // Ignore results that arrive for a stale or closing screen.
        if (this.generation == n && !accountActivity.isFinishing() && !accountActivity.isDestroyed()) {
            View button = this.buttonHolder.view;
            if (button == null) {
                AtomicHelper.throwUninitialized("register");
                throw null;
            }
            // The button is re-enabled for success and failure alike.
            button.setEnabled(true);
            Object value = result.value;
            // Any value that is not a Failure counts as success and closes the activity.
            if (!(value instanceof Failure)) {
                accountActivity.finish();
            }
            // Non-null only for a Failure, whose error text is then shown in the message
            // view.
            Throwable error = Result.exceptionOrNull(value);
            if (error != null) {
                String string = AccountActivity.describeError(error);
                this.message.setText(string);
                return unit;
            }
        }
        return unit;
    }

    public AuthFormHandler(EditText accountInput, EditText secondInput, int generation, AccountActivity activity, Holder buttonHolder, TextView message) {
        // This constructor always sets kind 2, which call() treats as the send-code
        // form.
        this.kind = 2;
        this.accountInput = accountInput;
        this.secondInput = secondInput;
        this.generation = generation;
        this.activity = activity;
        this.buttonHolder = buttonHolder;
        this.message = message;
    }

    /**
     * General constructor: kind 0 gives the login handler, and any other kind gives the send-code
     * handler.
     */
    public AuthFormHandler(EditText accountInput, EditText secondInput, TextView message, Holder buttonHolder, AccountActivity activity, int generation, int kind) {
        this.kind = kind;
        this.accountInput = accountInput;
        this.secondInput = secondInput;
        this.message = message;
        this.buttonHolder = buttonHolder;
        this.activity = activity;
        this.generation = generation;
    }
}
