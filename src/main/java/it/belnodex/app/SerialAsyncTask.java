package it.belnodex.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Background task in the manner of AsyncTask: doInBackground runs on one background thread shared
 * by every task, so tasks run one at a time in the order they were executed; onProgressUpdate and
 * onPostExecute run on the main thread. Each task runs once.
 */
public abstract class SerialAsyncTask<Params, Progress, Result> {

    public enum Status {PENDING, RUNNING, FINISHED}

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "SerialAsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile Status status = Status.PENDING;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    public final Status getStatus() {
        return status;
    }

    /**
     * Queues the task on the background thread.
     *
     * @throws IllegalStateException when the task was already executed
     */
    @SafeVarargs
    public final SerialAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (status != Status.PENDING)
            throw new IllegalStateException("The task can be executed only once (status " + status + ")");
        status = Status.RUNNING;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result;
                try {
                    result = doInBackground(params);
                } catch (final RuntimeException e) {
                    // As with AsyncTask, a failure in the background is an app crash: raised on
                    // the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            status = Status.FINISHED;
                            throw new RuntimeException("An error occurred while executing doInBackground()", e);
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        status = Status.FINISHED;
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }

    /** From doInBackground: onProgressUpdate(values) follows on the main thread. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    /**
     * Waits until the background work of every task executed so far is done (their main-thread
     * callbacks may still be queued). For tests, which then run the main looper.
     *
     * @return false when the time ran out first
     */
    public static boolean awaitBackground(long timeout, TimeUnit unit) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        return latch.await(timeout, unit);
    }
}
