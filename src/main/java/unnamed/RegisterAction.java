/*
 * Checks the registration form on the calling thread, and only when every check passes starts
 * account creation in the background. The checks run in a fixed order and stop at the first
 * failure, whose message goes to messageView. When the email box is unchecked, the email and code
 * are sent as empty strings and skip their checks. On success the button is disabled and a
 * RegisterTask is queued on the activity's repository, with an AuthFormHandler to report the
 * outcome.
 */
package unnamed;

import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

import java.util.regex.Pattern;

public final class RegisterAction implements Task {
    public final AccountActivity activity; public final int attempt; public final TextView messageView;
    public final Holder buttonHolder;
    public final EditText usernameField, passwordField, confirmField, emailField, codeField;
    public final CheckBox emailOptInBox;
    public RegisterAction(EditText usernameField, EditText passwordField, EditText confirmField, CheckBox emailOptInBox, EditText emailField, EditText codeField, TextView messageView, Holder buttonHolder, AccountActivity activity, int attempt) {
        this.usernameField = usernameField; this.passwordField = passwordField; this.confirmField = confirmField; this.emailOptInBox = emailOptInBox; this.emailField = emailField; this.codeField = codeField; this.messageView = messageView; this.buttonHolder = buttonHolder; this.activity = activity; this.attempt = attempt;
    }
    @Override
    public final Object call() {
        // Username, email and code are trimmed but the password and confirmation are used exactly
        // as typed, so surrounding spaces count toward the length.
        String username = StringUtils.trim(usernameField.getText().toString()).toString(), password = passwordField.getText().toString(), confirm = confirmField.getText().toString(), email = emailOptInBox.isChecked() ? StringUtils.trim(emailField.getText().toString()).toString() : "", code = emailOptInBox.isChecked() ? StringUtils.trim(codeField.getText().toString()).toString() : "";
        // The username must be 3 to 32 ASCII letters or digits after trimming; for example "ab"
        // fails here and no later check runs.
        if (!Pattern.compile("[A-Za-z0-9]{3,32}").matcher(username).matches()) {messageView.setText("账号须为 3–32 位字母或数字");}
        else if (password.length() < 6) {messageView.setText("密码至少需要 6 位");}
        else if (!password.equals(confirm)) {messageView.setText("两次输入的密码不一致");}
        else if (emailOptInBox.isChecked() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {messageView.setText("请填写有效邮箱地址");}
        else if (emailOptInBox.isChecked() && !Pattern.compile("[0-9]{6}").matcher(code).matches()) {messageView.setText("请输入 6 位邮箱验证码");}
        else {buttonHolder.view.setEnabled(false); messageView.setText("正在创建账号…"); activity.repository.execute(new AuthFormHandler(passwordField, confirmField, attempt, activity, buttonHolder, messageView), new RegisterTask(activity.repository, username, password, confirm, email, code));}
        // Every path returns Unit.INSTANCE; problems are reported only through messageView.
        return Unit.INSTANCE;
    }
}
