// Stand-in for the Bazaar/Myket billing inventory: owns only SKUs a test has marked paid.
package util;

public class Inventory {
    public boolean hasPurchase(String sku) {
        return IabHelper.isPaid(sku);
    }
}
