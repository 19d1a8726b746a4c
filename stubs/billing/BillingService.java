// Stand-in for the store's billing service (in-app purchase of the remove-ads item). It answers
// unpaid: no purchase exists. Only a test's own call to setPurchased may set it otherwise.
package billing;

public class BillingService {
    /** Product id of the remove-ads purchase. */
    public static final String REMOVE_ADS = "remove_ads";

    private static boolean purchased = false;

    /** Whether the store holds a purchase of the product; unpaid unless a test said otherwise. */
    public static boolean isPurchased(String productId) {
        return purchased && REMOVE_ADS.equals(productId);
    }

    /** For tests only: what the store answers from now on. */
    public static void setPurchased(boolean value) {
        purchased = value;
    }
}
