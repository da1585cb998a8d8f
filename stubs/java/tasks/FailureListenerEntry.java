// Stand-in for Play Core's failure-listener entry: hands a failed task's exception to its listener on its executor.
package tasks;

import java.util.concurrent.Executor;

/**
 * Passes a failed task's exception to the listener on the executor, under the lock.
 */
public class FailureListenerEntry implements PendingTask.Entry {
    public interface Listener {
        void onFailure(Exception e);
    }

    public final Object lock = new Object();
    public final Executor executor;
    public Listener listener;

    public FailureListenerEntry(Executor executor, Listener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(final PendingTask task) {
        if (task.isSuccessful()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onFailure(task.getException());
                    }
                }
            }
        });
    }
}
