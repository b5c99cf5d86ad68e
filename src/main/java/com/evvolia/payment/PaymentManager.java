/*
 * Runs in-app purchases of consumable products through the Play Billing library, as one instance
 * for the whole process. initialize must come first: it stores the listeners, builds the client
 * and starts its connection. Product details are then fetched for the IDs in mSkuIdList and cached
 * by product ID, and purchase looks them up there. Every purchase, whether it comes back from the
 * billing flow or is found later by queryPurchases, goes through consume, and only a successful
 * consumption reaches the PurchaseListener as onSuccess.
 */
package com.evvolia.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentManager {

    /**
     * Static so other code can check it without an instance; it turns true once the connection has
     * been started, not once it is ready.
     */
    public static boolean bInitialized = false;
    /**
     * Survives activity recreation; getInstance only swaps the activity it uses.
     */
    private static PaymentManager mInstance = null;

    private Activity mActivity;
    private BillingClient mBillingClient = null;
    private ProductDetailsResponseListener mProductDetailsListener = null;
    private PurchaseListener mPurchaseListener = null;
    private List<String> mSkuIdList = new ArrayList<String>();
    /**
     * Filled only by successful detail queries; entries are replaced by product ID and never
     * removed, so a product stays purchasable after a later failed query.
     */
    private final Map<String, ProductDetails> mProductDetails = new HashMap<String, ProductDetails>();

    public static synchronized PaymentManager getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new PaymentManager();
        }
        // Updated on every call so the billing flow launches from the latest activity; the client
        // keeps the activity it was built with in initialize.
        mInstance.mActivity = activity;
        return mInstance;
    }

    public void initialize(BillingClientStateListener stateListener, ProductDetailsResponseListener productDetailsListener, PurchaseListener purchaseListener) {
        mProductDetailsListener = productDetailsListener;
        mPurchaseListener = purchaseListener;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Each purchase is consumed separately, so there is one onSuccess or onFail per
                // purchase; a non-OK code, such as a user cancel, or a null list ends in a single
                // onFail.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        consume(purchase);
                    }
                } else {
                    mPurchaseListener.onFail();
                }
            }
        }).enablePendingPurchases().build();
        // The state listener belongs to the caller, and the queries below assume the caller waited
        // for its setup callback.
        mBillingClient.startConnection(stateListener);
        bInitialized = true;
    }

    public void resetSkuIdList(List<String> skuIdList) {
        // The list is held by reference, and getSkuDetailsAsync reads it again on each call.
        mSkuIdList = skuIdList;
    }

    public void getSkuDetailsAsync() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        for (String skuId : mSkuIdList) {
            // Every ID is queried as a one-time in-app product, never as a subscription.
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                            for (ProductDetails details : productDetailsList) {
                                mProductDetails.put(details.getProductId(), details);
                            }
                        }
                        // The caller hears of success and failure alike, with the raw result,
                        // after the cache has been updated.
                        mProductDetailsListener.onProductDetailsResponse(billingResult, productDetailsList);
                    }
                });
    }

    // Paid purchases that were not consumed yet, e.g. when the game ended before the consumption
    public void queryPurchases() {
        mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // On failure nothing is reported; on success each owned purchase is consumed and
                // reported as if it were newly bought.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                for (Purchase purchase : purchases) {
                    consume(purchase);
                }
            }
        });
    }

    public void purchase(String productId) {
        // Purchasable only after getSkuDetailsAsync has cached the product; an unknown ID fails at
        // once without contacting billing.
        ProductDetails details = mProductDetails.get(productId);
        if (details == null) {
            mPurchaseListener.onFail();
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                .build();
        // Only the launch is checked here; the outcome of the flow comes back through the
        // PurchasesUpdatedListener built in initialize.
        if (mBillingClient.launchBillingFlow(mActivity, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mPurchaseListener.onFail();
        }
    }

    // The gold packs are consumable: the purchase counts once its consumption succeeded
    private void consume(final Purchase purchase) {
        // Pending purchases are skipped with neither onSuccess nor onFail; a later queryPurchases
        // consumes them once they are PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The Purchase captured from the outer call is passed on as it is.
                    mPurchaseListener.onSuccess(purchase);
                } else {
                    mPurchaseListener.onFail();
                }
            }
        });
    }

    public void destroy() {
        if (mBillingClient != null) {
            // The client is ended but kept; initialize must run again to build a new one before
            // further calls.
            mBillingClient.endConnection();
        }
        bInitialized = false;
    }
}
