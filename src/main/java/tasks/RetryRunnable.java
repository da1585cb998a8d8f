package tasks;

import com.quavinix.proguitartuner.util.BillingDataSource;

/**
 * Connects the data source's billing client again after a failed setup.
 */
public final class RetryRunnable implements Runnable {
    public final BillingDataSource dataSource;
    public final int kind;

    public RetryRunnable(BillingDataSource dataSource, int kind) {
        this.dataSource = dataSource;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Uses the billing client the data source holds at run time, not at the time it was
        // posted.
        dataSource.billingClient.d(dataSource);
    }
}
