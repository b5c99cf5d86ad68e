// Stand-in for the Play Billing library, which is not served here.
// The store behind it is PlayStore. It answers on the main thread, and no longer once the connection has ended.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private final Context mContext;
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BillingClientStateListener mStateListener;
    private boolean mConnected = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * This stub ignores the call, and build checks nothing; the Play Billing library's build
         * throws IllegalArgumentException when no purchases listener was set or pending purchases
         * were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mStateListener = listener;
        mConnected = true;
        PlayStore.sClient = this;
        // Setup always succeeds with OK here, where the library can report a failed setup such as
        // BILLING_UNAVAILABLE.
        answer(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        mConnected = false;
    }

    void disconnect() {
        mConnected = false;
        mStateListener.onBillingServiceDisconnected();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProducts) {
            String price = PlayStore.CATALOGUE.getProperty(product.mProductId);
            if (price != null) details.add(new ProductDetails(product.mProductId, product.mProductType, price));
        }
        answer(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * productType is ignored here, so every owned purchase is returned, where the library returns
     * only purchases of the type asked for.
     */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, ?> owned : PlayStore.owned(mContext).getAll().entrySet()) {
            purchases.add(new Purchase((String) owned.getValue(), owned.getKey()));
        }
        answer(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mConnected) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        String productId = params.mProductDetailsParamsList.get(0).mProductDetails.getProductId();
        if (PlayStore.paying(mContext)) {
            String token = UUID.randomUUID().toString();
            PlayStore.owned(mContext).edit().putString(token, productId).commit();
            List<Purchase> bought = Collections.singletonList(new Purchase(productId, token));
            answer(() -> mPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        } else {
            answer(() -> mPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        SharedPreferences owned = PlayStore.owned(mContext);
        int code = owned.contains(params.mPurchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        owned.edit().remove(params.mPurchaseToken).commit();
        answer(() -> listener.onConsumeResponse(new BillingResult(code), params.mPurchaseToken));
    }

    private void answer(Runnable answer) {
        mHandler.post(() -> {
            if (mConnected) answer.run();
        });
    }
}
