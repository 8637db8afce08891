// Stand-in for the Play in-app billing helper's inventory, whose billing service is not here:
// it holds no purchase.
package com.fenvetia.android.util;

public class Inventory {
    public Purchase getPurchase(String sku) { return null; }
}
