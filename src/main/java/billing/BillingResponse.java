package billing;

/**
 * The outcome of a billing call: a response code (0 is OK) and a message for the log.
 */
public final class BillingResponse {
    /**
     * 0 means OK. BillingResults uses negative codes for answers made without the service.
     */
    public final int responseCode;
    public final String debugMessage;

    public BillingResponse(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
