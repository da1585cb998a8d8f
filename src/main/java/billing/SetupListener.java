package billing;

/**
 * Receives the result of connecting to the billing service.
 */
public interface SetupListener {
    /**
     * Receives the outcome of connecting to the billing service; code 0 means connected.
     */
    void onBillingSetupFinished(BillingResponse billingResult);
}
