/*
 * Tests SDKRetrofitHelper.retryEnqueue with a fake Call that answers synchronously, failing a set
 * number of times first, and a recorder that logs every RetryCallback event. Retries wait on the
 * main looper for the delay the callback returns, so the tests advance Robolectric's paused looper
 * clock with idleFor and count attempts at exact millisecond edges. The expected lists fix the
 * order: retryFailure with the attempt number, then onRetryDelay, and finally a single onFailure
 * or onResponse.
 */
package com.valderia.core.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SDKRetrofitHelperTest {

    /** Fails its first `failures` attempts, then answers "ok". */
    static class FlakyCall implements Call<String> {
        int attempts;
        final int failures;

        FlakyCall(int failures) {
            this.failures = failures;
        }

        @Override
        public void enqueue(Callback<String> callback) {
            attempts++;
            // attempts starts at 1 on the first enqueue, so failures=1 fails once and then
            // succeeds; Integer.MAX_VALUE never succeeds.
            if (attempts <= failures) {
                callback.onFailure(this, new IOException("down " + attempts));
            } else {
                callback.onResponse(this, Response.success("ok"));
            }
        }

        @Override
        public Call<String> clone() {
            // Returning itself means any clone the helper re-enqueues still increments this one
            // attempts counter.
            return this;
        }

        @Override
        public Response<String> execute() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isExecuted() {
            return false;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Request request() {
            return null;
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }

    static class Recorder implements SDKRetrofitHelper.RetryCallback<String> {
        final List<String> events = new ArrayList<>();

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // Records whether the response was delivered on the main looper.
            events.add("response " + response.body() + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            events.add("failure " + t.getMessage());
        }

        @Override
        public void onRetryFailure(Call<String> call, Throwable t, int currentRetryCount) {
            events.add("retryFailure " + currentRetryCount + " " + t.getMessage());
        }

        @Override
        public long onRetryDelay(int retryTime) {
            events.add("delay " + retryTime);
            // Delay grows with the retry number: 3000 ms before retry 1 and 6000 ms before retry
            // 2.
            return 3000L * retryTime;
        }
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void retriesUpToTheCountAfterEachDelayThenFails() {
        FlakyCall call = new FlakyCall(Integer.MAX_VALUE);
        Recorder recorder = new Recorder();
        SDKRetrofitHelper.getInstance().retryEnqueue(call, recorder, 2);
        // After zero elapsed time only the first attempt has run.
        idleFor(0);
        assertEquals(1, call.attempts);
        // 2999 ms is one short of the 3000 ms delay for retry 1, so the attempt count must not
        // change yet.
        idleFor(2999);
        assertEquals("no retry before the delay", 1, call.attempts);
        idleFor(1);
        assertEquals(2, call.attempts);
        // The 6000 ms for retry 2 counts from the second attempt, so 5999 ms still leaves two
        // attempts.
        idleFor(5999);
        assertEquals(2, call.attempts);
        idleFor(1);
        assertEquals(3, call.attempts);
        // A count of 2 allows one first try plus two retries; the third failure goes to onFailure
        // with no retryFailure and no delay request.
        assertEquals(List.of("retryFailure 1 down 1", "delay 1", "retryFailure 2 down 2", "delay 2", "failure down 3"),
                recorder.events);
    }

    @Test
    public void aRetryThatSucceedsAnswersOnceOnTheMainThreadAndNoRetriesMeansFailAtOnce() {
        FlakyCall call = new FlakyCall(1);
        Recorder recorder = new Recorder();
        SDKRetrofitHelper.getInstance().retryEnqueue(call, recorder, 2);
        // 60 s of looper time covers the single 3000 ms delay with plenty to spare.
        idleFor(60000);
        assertEquals(List.of("retryFailure 1 down 1", "delay 1", "response ok main=true"), recorder.events);

        FlakyCall once = new FlakyCall(1);
        Recorder noRetry = new Recorder();
        // With a count of 0, the first failure goes straight to onFailure, without onRetryFailure
        // or onRetryDelay.
        SDKRetrofitHelper.getInstance().retryEnqueue(once, noRetry, 0);
        idleFor(60000);
        assertEquals(1, once.attempts);
        assertEquals(List.of("failure down 1"), noRetry.events);
    }
}
