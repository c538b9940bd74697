package com.cyvevel.sync1;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AuthRepository;
import unnamed.AuthSession;
import unnamed.Connectivity;
import unnamed.CourseSettings;
import unnamed.DeferredTask;
import unnamed.EncryptedTimetableStore;
import unnamed.SignInQueue;
import unnamed.TaskCallback;
import unnamed.TimetableInitTask;
import unnamed.TokenTask;

public final class TimetableApp extends Application {
  /**
   * A single thread keeps initialisation and sync tasks in submission order.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public EncryptedTimetableStore dataStore;
  public AuthRepository authRepository;
  public CourseSettings timetable;

  @Override
  public void onCreate() {
    super.onCreate();
    dataStore = new EncryptedTimetableStore(this);
    authRepository = new AuthRepository(this);
  }

  /**
   * Returns a persisted 32-character hex id: a random UUID with its four hyphens removed,
   * generated once and reused after.
   */
  public String getLocalDeviceId() {
    android.content.SharedPreferences prefs = getSharedPreferences("identity", MODE_PRIVATE);
    String value = prefs.getString("device", "");
    if (value.isEmpty()) {
      value = UUID.randomUUID().toString().replace("-", "");
      prefs.edit().putString("device", value).apply();
    }
    return value;
  }

  /**
   * Runs the action on the main thread at once when first use is not accepted, there is no
   * timetable yet, or the timetable is locked; sign-in is attempted only otherwise.
   */
  public void runWhenReady(Runnable action) {
    if (!getSharedPreferences("first_use", MODE_PRIVATE).getBoolean("accepted", false)
        || timetable == null
        || timetable.locked) {
      mainHandler.post(action);
      return;
    }
    if (authRepository.sessionStore.currentSession() != null) {
      updateAccountId();
      mainHandler.post(action);
      return;
    }
    // Queue the action; only the first caller starts a sign-in, later ones wait for it.
    synchronized (SignInQueue.class) {
      SignInQueue.pending.add(new TimetableInitTask(this, action, 1));
      if (SignInQueue.ready) {
        return;
      }
      // Sign-in starts only with no current session and a network; otherwise queued actions are
      // flushed immediately instead of waiting.
      if (authRepository.sessionStore.currentSession() == null && Connectivity.isNetworkAvailable()) {
        SignInQueue.ready = true;
        Context context = getApplicationContext();
        authRepository.execute(new TaskCallback(context, authRepository, 3), new TokenTask(authRepository, 1));
        return;
      }
      SignInQueue.INSTANCE.flush();
    }
  }

  public void updateAccountId() {
    if (timetable != null && authRepository != null) {
      AuthSession auth = authRepository.sessionStore.currentSession();
      // An empty string stands for no signed-in account.
      timetable.accountId = auth == null ? "" : String.valueOf(auth.user.userId);
    }
  }

  /**
   * Marks the timetable dirty before capturing its JSON, so the background task runs
   * against the state as of this call.
   */
  public void save() {
    if (timetable == null) {
      return;
    }
    timetable.dirty = true;
    final String json = timetable.toJson();
    executor.execute(new DeferredTask(this, json, 3));
  }
}
