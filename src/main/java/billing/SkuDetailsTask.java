/*
 * Makes one service call with 3, the app's package name, the value of skuDetails.b(), the extra
 * parameter and null. It returns the service's result unchanged. A RemoteException is not caught
 * here, so it propagates to whatever runs the callable.
 */
package billing;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class SkuDetailsTask implements Callable {

    public final com.android.billingclient.api.BillingClientImpl client;
    public final SkuDetails skuDetails;
    public final String extraParam;

    public SkuDetailsTask(
            com.android.billingclient.api.BillingClientImpl client,
            SkuDetails skuDetails,
            String extraParam
    ) {
        this.client = client;
        this.skuDetails = skuDetails;
        this.extraParam = extraParam;
    }

    @Override
    public final Object call() throws RemoteException {
        return client.f
                .zzf(
                        3,
                        client.e.getPackageName(),
                        skuDetails.b(),
                        extraParam,
                        null
                );
    }
}
