package billing;

import java.util.List;

/**
 * The products to look up: their type ("inapp" or "subs") and ids.
 */
public final class SkuQuery {
    /**
     * Either "inapp" or "subs", the same type names the purchase callbacks report.
     */
    public String skuType;
    public List<String> skus;
}
