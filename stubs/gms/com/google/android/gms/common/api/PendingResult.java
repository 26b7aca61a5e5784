// Stand-in for Google Play services (not available here): a result that is already complete.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once, unlike Play services, which delivers the result later on a looper.
        callback.onResult(result);
    }

    public R await() {
        return result;
    }
}
