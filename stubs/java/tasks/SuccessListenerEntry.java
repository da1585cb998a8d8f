// Stand-in for Play Core's success-listener entry: hands a successful task's result to its listener on its executor.
package tasks;

import java.util.concurrent.Executor;

public class SuccessListenerEntry implements PendingTask.Entry {
    public interface Listener {
        void onSuccess(Object result);
    }

    public final Object lock = new Object();
    public final Executor executor;
    public Listener listener;

    public SuccessListenerEntry(Executor executor, Listener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(PendingTask task) {
        if (task.isSuccessful()) {
            executor.execute(new billing.CallbackTask(this, task));
        }
    }
}
