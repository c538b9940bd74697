/*
 * Each kind does its work and then posts the outcome back through repository.mainHandler or the
 * main looper. Kinds 0 and 1 wrap any Throwable in a Failure, so their handler or callback is
 * always called. Kind 2 probes sibling apps for account linking and then posts kind 3 with a
 * MutableFlag telling whether one accepted.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.json.JSONObject;

/** Runs one of several repository jobs; {@code kind} selects which. */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final AuthRepository repository;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Object result;
                Task task = (Task) this.target;
                AuthRepository repository = this.repository;
                ResultHandler resultHandler = (ResultHandler) this.payload;
                try {
                    // Whatever call() returns, or the Failure for a thrown error, goes to
                    // resultHandler through a DeferredTask of kind 1.
                    result = task.call();
                }
                catch (Throwable throwable) {
                    result = new Failure(throwable);
                }
                repository.mainHandler.post(new DeferredTask(resultHandler, result, 1));
                return;
            }
            case 1: {
                AuthRepository repository = this.repository;
                AuthSession authSession = (AuthSession) this.target;
                AccountActions callback = (AccountActions) this.payload;
                Object result;
                try {
                    ApiClient apiClient = repository.apiClient;
                    JSONObject request = new JSONObject().put("access_token", authSession.accessToken);
                    // Request 9 sends the session's access token along with the device fields
                    // added by withDevice.
                    apiClient.request(9, repository.withDevice(request));
                    result = Unit.INSTANCE;
                }
                catch (Throwable throwable) {
                    result = new Failure(throwable);
                }
                finally {
                    // The finally block removes the session from the store whether the request
                    // succeeded or threw, so a failed server sign-out still ends it locally.
                    repository.sessionStore.remove(authSession);
                }
                // The callback gets Unit on success or a Failure, posted after the session
                // is removed.
                repository.mainHandler.post(new DeferredTask(callback, result, 0));
                return;
            }
            case 2: {
                Context context = (Context) this.target;
                DeviceCode deviceCode = (DeviceCode) this.payload;
                AuthRepository authRepository = this.repository;
                MutableFlag flag = new MutableFlag();
                // Offer the ticket to each sibling app until one accepts it.
                for (String str : (List<String>) ArrayUtils.toList(new String[]{"com.example.doudizhu", "com.example.browser", "com.example.sync", "com.example.timetable", "com.example.hideapp", "com.example.oww.star"})) {
                    // The app's own package is skipped so the app never offers the ticket to
                    // itself.
                    if (AtomicHelper.areEqual(str, context.getPackageName())) continue;
                    try {
                        // Only a provider of an app signed like this one may take the ticket; an
                        // app that claims the authority otherwise is skipped.
                        ProviderInfo provider = context.getPackageManager().resolveContentProvider(str + ".account", 0);
                        if (provider == null || context.getPackageManager().checkSignatures(context.getPackageName(), provider.packageName) != PackageManager.SIGNATURE_MATCH) continue;
                        ContentResolver contentResolver = context.getContentResolver();
                        Uri uri = Uri.parse("content://" + str + ".account");
                        String packageName = context.getPackageName();
                        Bundle bundle = new Bundle();
                        bundle.putString("ticket", deviceCode.ticket);
                        // The call passes this app's package as the argument and the ticket in the
                        // extras; the reply must hold accepted = true.
                        Bundle reply = contentResolver.call(uri, "link", packageName, bundle);
                        if (reply == null || !reply.getBoolean("accepted")) continue;
                        flag.value = true;
                    }
                    catch (Exception exception) {
                        // Any exception, such as a provider that throws, moves the loop on to the
                        // next package.
                        continue;
                    }
                    // This break is reached only after an acceptance, so the loop stops at the
                    // first app that takes the ticket.
                    break;
                }
                // The outcome goes back to the main looper as kind 3, carrying the flag and the
                // device code.
                new Handler(Looper.getMainLooper()).post(new TaskRunner(flag, authRepository, deviceCode, 3));
                return;
            }
            default: {
                MutableFlag flag = (MutableFlag) this.target;
                AuthRepository authRepository = this.repository;
                DeviceCode deviceCode = (DeviceCode) this.payload;
                // If an app accepted, the ticket is sent on through a TaskCallback of kind 1 with
                // a LinkResultHandler.
                if (flag.value) {
                    String ticket = deviceCode.ticket;
                    LinkResultHandler handler = new LinkResultHandler();
                    authRepository.execute(handler, new TaskCallback(authRepository, ticket, 1));
                } else {
                    // No app accepted, so the sign-in ends and the queued actions run.
                    SignInQueue.ready = false;
                    SignInQueue.INSTANCE.flush();
                }
                return;
            }
        }
    }

    /**
     * General constructor; the kind decides how target and payload are cast in run().
     */
    public TaskRunner(Object target, AuthRepository repository, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.repository = repository;
        this.payload = payload;
    }

    /**
     * Shortcut for kind 1, taking a session and its callback.
     */
    public TaskRunner(AuthRepository repository, AuthSession authSession, AccountActions callback) {
        this.kind = 1;
        this.repository = repository;
        this.target = authSession;
        this.payload = callback;
    }

    /**
     * Shortcut for kind 2, probing apps from the given context.
     */
    public TaskRunner(Context context, DeviceCode deviceCode, AuthRepository repository) {
        this.kind = 2;
        this.target = context;
        this.payload = deviceCode;
        this.repository = repository;
    }
}
