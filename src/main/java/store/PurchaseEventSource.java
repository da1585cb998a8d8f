package store;

/**
 * A source of purchase events of type T, held by the billing data source as purchasesLiveData.
 */
public class PurchaseEventSource<T> {
}
