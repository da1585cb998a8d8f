/*
 * Fixed billing results that are reported without a call to the billing service, each pairing a
 * response code with a log message.
 */
package billing;

/**
 * The fixed results reported without asking the billing service.
 */
public final class BillingResults {
    public static final BillingResponse clientNotReady = new BillingResponse(-1, "Billing client is not ready.");
    /**
     * This and clientNotReady share code -1 and differ only in their message.
     */
    public static final BillingResponse SERVICE_DISCONNECTED = new BillingResponse(-1, "Billing service is disconnected.");
    public static final BillingResponse SERVICE_TIMEOUT = new BillingResponse(-3, "Timed out waiting for the billing service.");
    public static final BillingResponse featureNotSupported = new BillingResponse(-2, "This feature is not supported by the billing service.");
    public static final BillingResponse invalidPurchaseToken = new BillingResponse(5, "Invalid purchase token.");

    /**
     * The private constructor means the class only holds constants.
     */
    private BillingResults() {
    }
}
