package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' PendingResult: the result of a call that may still be running. The
 * stand-in API that made it sets the result, from any thread; a callback gets it on the main
 * thread, and await gives up with a TIMEOUT result when it is not there in time.
 */
public abstract class PendingResult<R extends Result> {

    private final CountDownLatch done = new CountDownLatch(1);
    private R result;
    private ResultCallback<? super R> callback;

    /**
     * The result for a call that failed with the given status.
     */
    protected abstract R createFailedResult(Status status);

    public synchronized void setResult(R result) {
        if (done.getCount() == 0) {
            return;
        }
        this.result = result;
        done.countDown();
        deliver();
    }

    public synchronized void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        deliver();
    }

    public R await(long time, TimeUnit unit) {
        try {
            if (done.await(time, unit)) {
                synchronized (this) {
                    return result;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return createFailedResult(new Status(CommonStatusCodes.TIMEOUT));
    }

    private void deliver() {
        if (callback == null || done.getCount() != 0) {
            return;
        }
        final ResultCallback<? super R> target = callback;
        final R value = result;
        callback = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onResult(value);
            }
        });
    }
}
