// Stand-in for the Play in-app billing helper's purchase, whose billing service is not here.
package com.fenvetia.android.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) { this.sku = sku; this.developerPayload = developerPayload; }
    public String getSku() { return sku; }
    public String getDeveloperPayload() { return developerPayload; }
}
