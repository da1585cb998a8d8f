package billing;

/**
 * Asks the billing service to consume the purchase with this token.
 */
public final class ConsumeRequest {
    /**
     * The token of the purchase to consume.
     */
    public String purchaseToken;
}
