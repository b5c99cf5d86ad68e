// Stand-in for the Play Billing library, which is not served here.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String mProductId;
    private final String mProductType;
    private final OneTimePurchaseOfferDetails mOffer;

    ProductDetails(String productId, String productType, String formattedPrice) {
        mProductId = productId;
        mProductType = productType;
        // Always an offer here; the library returns null for products that are not one-time
        // purchases.
        mOffer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOffer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            mFormattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }
    }
}
