package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.c0_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;

import java.util.List;

/**
 * A {@link BroadcastReceiver} that reads a billing result and purchases from a billing broadcast
 * and passes them to the purchases listener.
 */
public final class PurchaseReceiver extends BroadcastReceiver {

    public final c0_2 owner;
    public final PurchaseUpdateListener listener;
    public boolean registered;

    /**
     * Holds the listener that receives purchase updates; registered is left unset here.
     */
    public PurchaseReceiver(c0_2 owner, PurchaseUpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The billing result and purchase list are both read from the broadcast intent, so the
        // listener gets the same pair the broadcast carried.
        final BillingResponse billingResult = zza.zzg(intent, "BillingBroadcastManager");
        final List<Purchase> purchases = zza.zzi(intent.getExtras());
        listener.onPurchasesUpdated(billingResult, purchases);
    }
}
