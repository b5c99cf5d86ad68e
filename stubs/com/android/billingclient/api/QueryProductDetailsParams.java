// Stand-in for the Play Billing library, which is not served here.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> mProducts;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams mParams = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> products) {
            mParams.mProducts = products;
            return this;
        }

        /**
         * Returns the list as set, null or empty included; Play Billing's build() throws
         * IllegalArgumentException when the product list is missing or empty.
         */
        public QueryProductDetailsParams build() {
            return mParams;
        }
    }

    public static final class Product {
        String mProductId;
        String mProductType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product mProduct = new Product();

            public Builder setProductId(String productId) {
                mProduct.mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                mProduct.mProductType = productType;
                return this;
            }

            public Product build() {
                return mProduct;
            }
        }
    }
}
