// Stand-in for a Bazaar/Myket billing purchase: carries its SKU.
package util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
