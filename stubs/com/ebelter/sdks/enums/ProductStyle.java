// Stand-in for the Ebelter scale SDK's product kinds (com.ebelter.sdks.enums.ProductStyle): the
// Bluetooth name a product advertises and its product name.
package com.ebelter.sdks.enums;

public enum ProductStyle {
    BODY_FAT_SCALE("lnv_11", "body fat scale");

    public final String blueName;
    public final String productName;

    ProductStyle(String blueName, String productName) {
        this.blueName = blueName;
        this.productName = productName;
    }
}
