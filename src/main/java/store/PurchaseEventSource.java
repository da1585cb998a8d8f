package store;

/**
 * A source of purchase events of type T; nothing publishes to it yet.
 */
public class PurchaseEventSource<T> {
}
