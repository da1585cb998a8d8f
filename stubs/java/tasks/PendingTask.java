// Stand-in for Play Core's Task: completes once with a result or an exception and runs its listener entries after that.
package tasks;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Completes once under the lock, then drains the queue so each entry runs once.
 */
public class PendingTask {
    /** A listener entry, run once when the task is complete. */
    public interface Entry {
        void onComplete(PendingTask task);
    }

    public final Queue<Entry> listeners = new ConcurrentLinkedQueue<>();
    private final Object lock = new Object();
    private boolean complete;
    private Object result;
    private Exception exception;

    public void setResult(Object result) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
        }
        notifyListeners();
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.exception = exception;
        }
        notifyListeners();
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                // Wraps the failure in a plain RuntimeException, unlike Play Core, which throws
                // its RuntimeExecutionException.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    /** Once complete, runs each waiting entry once. */
    public void notifyListeners() {
        if (!isComplete()) {
            return;
        }
        Entry entry;
        while ((entry = listeners.poll()) != null) {
            entry.onComplete(this);
        }
    }
}
