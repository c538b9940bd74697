/*
 * Handles a login reply for AccountActivity. It ignores replies whose requestId no longer matches
 * the activity's generation or that arrive while the activity is closing. Otherwise it re-enables
 * the login button stored in the holder, then finishes the activity on success or shows the
 * described error on failure.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

public final class LoginCallback implements ResultHandler {
    public final AccountActivity activity;
    public final int requestId;
    public final Holder state;
    public final TextView errorView;
    public final EditText codeInput;

    public LoginCallback(EditText editText, int i, AccountActivity accountActivity, Holder holder, TextView textView) {
        this.codeInput = editText;
        this.requestId = i;
        this.activity = accountActivity;
        this.state = holder;
        this.errorView = textView;
    }

    @Override
    public final Object onResult(Object obj) {
        Result outcome = (Result) obj;
        Unit unit = Unit.INSTANCE;
        // Clearing comes before the stale check, so even an ignored reply wipes the entered code.
        this.codeInput.getText().clear();
        AccountActivity accountActivity2 = this.activity;
        if (this.requestId != accountActivity2.generation || accountActivity2.isFinishing() || accountActivity2.isDestroyed()) {
            return unit;
        }
        View view = this.state.view;
        // The login button must be stored in the holder before the reply arrives; otherwise this
        // reports it as uninitialized.
        if (view == null) {
            AtomicHelper.throwUninitialized("login");
            throw null;
        }
        view.setEnabled(true);
        Object value = outcome.value;
        if (!(value instanceof Failure)) {
            accountActivity2.finish();
        }
        Throwable error = Result.exceptionOrNull(value);
        if (error == null) {
            return unit;
        }
        String str = AccountActivity.describeError(error);
        this.errorView.setText(str);
        return unit;
    }
}
