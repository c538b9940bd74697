/*
 * Receives async results for AccountLinkFlow and moves the flow on. Each callback keeps the
 * generation it was created with and does nothing once the flow's generation has changed, so
 * results from a reset or restarted flow are dropped. A Failure value goes to failWithMessage with
 * the error's message, or with a fixed fallback when the message is null.
 */
package unnamed;

import android.os.SystemClock;

public final class LoginPollCallback implements ResultHandler {
    public final int kind;
    public final int generation;
    public final AccountLinkFlow flow;

    public LoginPollCallback(int i, AccountLinkFlow accountLinkFlow, int i2) {
        this.kind = i2;
        this.generation = i;
        this.flow = accountLinkFlow;
    }

    // Kind 0 handles a login status poll, any other kind the response to a ticket request.
    @Override
    public final Object onResult(Object obj) {
        Unit unit = Unit.INSTANCE;
        int generation = this.generation;
        AccountLinkFlow accountLinkFlow = this.flow;
        Result result = (Result) obj;
        switch (this.kind) {
            case 0:
                if (generation == accountLinkFlow.generation) {
                    Object value = result.value;
                    if (!(value instanceof Failure)) {
                        ApiStatus status = (ApiStatus) value;
                        // The four terminal statuses end the flow with an error, authenticated
                        // succeeds only when it carries a session, and any other value, unknown
                        // ones included, schedules another poll.
                        switch (status.status) {
                            case "expired":
                            case "failed":
                            case "consumed":
                            case "cancelled":
                                accountLinkFlow.failWithMessage("一键登录请求已失效，请重试");
                                break;
                            case "authenticated":
                                if (status.session != null) {
                                    // reset runs before successSink, so any poll still queued for
                                    // this run is stale.
                                    accountLinkFlow.reset();
                                    accountLinkFlow.successSink.call();
                                    break;
                                }
                                accountLinkFlow.failWithMessage("登录确认未返回有效会话，请重试");
                                break;
                            default:
                                // The interval goes through Numbers.coerceAtMost with 8 and is
                                // turned into milliseconds, so 3 s waits 3000 ms; the lambda keeps
                                // this generation, so pollLogin ignores it after a reset.
                                accountLinkFlow.handler.postDelayed(() -> accountLinkFlow.pollLogin(generation),
                                        Numbers.coerceAtMost(status.pollIntervalSeconds, 8) * 1000L);
                                break;
                        }
                    }
                    Throwable error = Result.exceptionOrNull(value);
                    if (error != null) {
                        String message = error.getMessage();
                        accountLinkFlow.failWithMessage(message == null ? "登录确认失败，请重试" : message);
                    }
                }
                return unit;
            default:
                if (generation == accountLinkFlow.generation) {
                    Object value = result.value;
                    if (!(value instanceof Failure)) {
                        DeviceCode response = (DeviceCode) value;
                        accountLinkFlow.ticket = response.ticket;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Deadline on the elapsedRealtime clock; for example, expiresIn 120
                        // received at 50,000 ms gives 170,000.
                        accountLinkFlow.deadlineMillis = response.expiresIn * 1000L + elapsedRealtime;
                        // Restarts the candidate list from the first entry for the new ticket.
                        accountLinkFlow.nextIndex = 0;
                        accountLinkFlow.launchNextComponent();
                    }
                    Throwable error = Result.exceptionOrNull(value);
                    if (error != null) {
                        String message = error.getMessage();
                        accountLinkFlow.failWithMessage(message == null ? "一键登录暂不可用，请稍后重试" : message);
                    }
                }
                return unit;
        }
    }
}
