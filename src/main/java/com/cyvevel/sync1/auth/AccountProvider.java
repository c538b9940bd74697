/*
 * Offers a call-only provider that lets apps signed with the same certificate read the signed-in
 * user or submit a link ticket. call checks the context, the caller's package and a signature
 * match before opening a fresh AuthRepository, which is shut down in finally on every path.
 * "identity" returns the user as JSON. "link" runs an AuthTask on the repository and blocks for up
 * to 25 seconds while its callback sets the accepted flag. The query, insert, update, delete and
 * getType methods do nothing.
 */
package com.cyvevel.sync1.auth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AuthRepository;
import unnamed.AuthSession;
import unnamed.AuthTask;
import unnamed.MutableFlag;
import unnamed.TaskCallback;

public final class AccountProvider extends ContentProvider {
    public static final int DEFAULT_FLAGS = 0;

    @Override public final boolean onCreate() { return true; }

    @Override public final Bundle call(String method, String arg, Bundle extras) {
        try {
            final Context context = getContext();
            if (context == null) throw new SecurityException("No context");
            final String callingPackage = getCallingPackage();
            if (callingPackage == null) throw new SecurityException("No caller");
            if (context.getPackageManager().checkSignatures(context.getPackageName(), callingPackage) != PackageManager.SIGNATURE_MATCH) {
                throw new SecurityException("Signature mismatch");
            }
            final AuthRepository repo = new AuthRepository(context);
            try {
                final AuthSession session = repo.sessionStore.currentSession();
                // Without a session every method gets an empty bundle, so a caller cannot tell "no
                // session" apart from an ignored request.
                if (session == null) return new Bundle();
                if (method.equals("identity")) {
                    final Bundle out = new Bundle();
                    out.putString("user", session.user.toJson().toString());
                    return out;
                }
                // Any method other than identity must be link, and arg must equal the caller's own
                // package name; otherwise a SecurityException is thrown.
                if (!method.equals("link") || !callingPackage.equals(arg)) throw new SecurityException("Target mismatch");
                if (extras != null) {
                    final String ticket = extras.getString("ticket");
                    if (ticket != null) {
                        final CountDownLatch latch = new CountDownLatch(1);
                        final MutableFlag accepted = new MutableFlag();
                        // One specific caller package is mapped to a different target package;
                        // every other caller links as itself.
                        final String target = callingPackage.equals("com.example.oww.star") ? "com.example.oww.aichat" : callingPackage;
                        repo.execute(new TaskCallback(accepted, latch, 0), new AuthTask(repo, target, ticket, 1));
                        // A timeout does not throw; the reply reports the flag as it stands when
                        // the wait ends.
                        latch.await(25L, TimeUnit.SECONDS);
                        final Bundle out = new Bundle();
                        out.putBoolean("accepted", accepted.value);
                        return out;
                    }
                }
                return new Bundle();
            } finally { repo.shutdown(); }
        } catch (Throwable thrown) {
            // SecurityException and any other failure reach the binder caller as thrown, without
            // being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
    @Override public final String getType(Uri uri) { return null; }
    @Override public final Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public final int delete(Uri uri, String selection, String[] selectionArgs) { return DEFAULT_FLAGS; }
    @Override public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return DEFAULT_FLAGS; }

    // Rethrows checked exceptions (such as an interrupted wait) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
