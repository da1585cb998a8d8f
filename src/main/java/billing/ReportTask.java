/*
 * Reports SERVICE_TIMEOUT to the response listener, with the value of zzp.zzg() as the second
 * argument.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzp;

public final class ReportTask implements Runnable {
    public final ResponseListener reporter;

    public ReportTask(ResponseListener reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        reporter.onResponse(BillingResults.SERVICE_TIMEOUT, zzp.zzg());
    }
}
