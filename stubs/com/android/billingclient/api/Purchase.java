// Stand-in for the Play Billing library, which is not served here.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String mProductId;
    private final String mPurchaseToken;

    Purchase(String productId, String purchaseToken) {
        mProductId = productId;
        mPurchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the library also reports PENDING and UNSPECIFIED_STATE.
        return PurchaseState.PURCHASED;
    }
}
