/*
 * Accepts the activity but keeps nothing from it, and does nothing when the purchase flow
 * finishes.
 */
package app.tuner.ui;

import com.quavinix.proguitartuner.settings.SettingsActivity;
import com.quavinix.proguitartuner.util.BillingManager;

public class NoOpPurchaseListener implements BillingManager.PurchaseCallback {

    public NoOpPurchaseListener(SettingsActivity activity) {

    }

    @Override
    public void onFlowFinished() {

    }
}
