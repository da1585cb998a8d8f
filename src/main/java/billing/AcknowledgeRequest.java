package billing;

/**
 * Asks the billing service to acknowledge the purchase with this token.
 */
public final class AcknowledgeRequest {
    /**
     * The token of the purchase to acknowledge.
     */
    public String purchaseToken;
}
