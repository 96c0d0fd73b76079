/*
 * Connects the app to Google Play billing and carries each coin-pack purchase from payment to the
 * server check. startDataSource must run first: it builds the one BillingClient that the other
 * calls use, stores the key for the signature check, and on connection fetches any unconsumed
 * purchases. Purchases from onPurchasesUpdated or queryPurchasesAsync go through processPurchases,
 * which checks the signature, stores the purchase in SharedPreferences under its token, and
 * consumes it. A successful consume hands the purchase to the listener. Stored purchases stay
 * until disburseConsumableEntitlements removes them, and queryLocalPurchase replays them. Product
 * details are cached by SKU so that launchBillingFlow can skip a query.
 */
package com.obnotro.pure.billing.billingrepo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.billing.billingrepo.localdb.AugmentedSkuDetails;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Google Play billing for the coin packs (consumable in-app products). A bought product is kept
 * locally, consumed, and handed to the listener (onConsumeSuccess) for the server check; the local
 * copy is removed by disburseConsumableEntitlements once the server has answered. Results go to
 * the one registered BillingStatusListener.
 */
public class BillingRepository implements PurchasesUpdatedListener {
    private static final String TAG = "Billing";
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile BillingRepository INSTANCE;

    /**
     * The Application context both builds the BillingClient and opens the preferences file, so the
     * singleton holds no Activity.
     */
    private final Application mApplication;
    /* 未经服务端验证的订单: purchaseToken -> [originalJson, signature] */
    private final SharedPreferences mLocalPurchases;
    /**
     * The price summaries that getCachedSkuDetails exposes. They are concurrent maps, so readers
     * can iterate while a query callback writes.
     */
    private final Map<String, AugmentedSkuDetails> mCachedSkuDetails = new ConcurrentHashMap<>();
    /**
     * The full SkuDetails that BillingFlowParams needs. It has the same keys as mCachedSkuDetails,
     * and querySkuDetailsAsync fills both maps.
     */
    private final Map<String, SkuDetails> mSkuDetails = new ConcurrentHashMap<>();
    /**
     * Null until startDataSource runs. After that the same client is reused.
     */
    private BillingClient mBillingClient;
    private BillingStatusListener mBillingStatusListener;
    /**
     * Read by isSignatureValid for each purchase.
     */
    private String mLicenseKey;

    private BillingRepository(Application application) {
        mApplication = application;
        // The store survives restarts, so a consumed purchase the server has not yet confirmed can
        // still be replayed by queryLocalPurchase.
        mLocalPurchases = application.getSharedPreferences("billing_purchases", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's application is used. Later calls return the existing instance whatever
     * they pass.
     */
    public static BillingRepository getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (BillingRepository.class) {
                // Checked again under the lock, so two threads that both saw null still build only
                // one instance.
                if (INSTANCE == null) {
                    INSTANCE = new BillingRepository(application);
                }
            }
        }
        return INSTANCE;
    }

    public BillingStatusListener getBillingStatusListener() {
        return mBillingStatusListener;
    }

    /**
     * Replaces any earlier listener, because only one listener receives callbacks.
     */
    public void setBillingStatusListener(BillingStatusListener listener) {
        mBillingStatusListener = listener;
    }

    public void removeBillingStatusListener() {
        mBillingStatusListener = null;
    }

    /**
     * sku -> price details of the products queried so far.
     */
    public Map<String, AugmentedSkuDetails> getCachedSkuDetails() {
        // Returns the live map, not a snapshot, so its contents change as queries finish.
        return mCachedSkuDetails;
    }

    /**
     * licenseKey is the app's Base64 Play licensing public key; purchases whose signature it does
     * not verify are dropped.
     */
    public void startDataSourceConnections(String licenseKey) {
        startDataSource(licenseKey);
    }

    public void startDataSource(String licenseKey) {
        mLicenseKey = licenseKey;
        // Later calls keep the first client. They only update the key and run the purchase query
        // again.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mApplication)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        // On connection, purchases left unconsumed by an earlier run are fetched and consumed.
        executeWhenReady(this::queryPurchasesAsync, this::notifyBillingError);
    }

    /**
     * Runs task once the client is connected, connecting first if needed; onFail gets the setup
     * result when the connection fails.
     */
    private void executeWhenReady(Runnable task, ResultCallback onFail) {
        // When already connected, the task runs at once on the caller's thread.
        if (mBillingClient.isReady()) {
            task.run();
            return;
        }
        // Otherwise the task runs from the setup callback, and only if setup answers OK.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                L.d(TAG, "onBillingSetupFinished code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else {
                    onFail.onResult(billingResult);
                }
            }

            // Nothing reconnects here. The next executeWhenReady finds the client not ready and
            // starts a new connection.
            @Override
            public void onBillingServiceDisconnected() {
                // 下次使用时重新连接
                L.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    private interface ResultCallback {
        void onResult(BillingResult billingResult);
    }

    private void notifyBillingError(BillingResult billingResult) {
        if (mBillingStatusListener != null) {
            mBillingStatusListener.onBillingError(billingResult);
        }
    }

    /**
     * Fills the SKU cache. Without a connection nothing is asked: the failed connection has already
     * been reported.
     */
    public void querySkuDetail(String skuType, List<String> skuList) {
        // Unlike launchBillingFlow, this does not connect first.
        if (mBillingClient == null || !mBillingClient.isReady()) {
            L.d(TAG, "querySkuDetail: billing client not ready");
            return;
        }
        querySkuDetailsAsync(skuType, skuList, null);
    }

    /**
     * then runs only after a successful answer and after both caches are updated, so
     * launchBillingFlow finds the details in mSkuDetails.
     */
    private void querySkuDetailsAsync(String skuType, List<String> skuList, Runnable then) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // On failure then is skipped, so a launch waiting on this query is abandoned.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (mBillingStatusListener != null) {
                    mBillingStatusListener.onQuerySkuDetailError(billingResult);
                }
                return;
            }
            List<AugmentedSkuDetails> result = new ArrayList<>();
            if (skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) {
                    AugmentedSkuDetails augmented = new AugmentedSkuDetails(details.getSku(), details.getPrice(),
                            details.getPriceCurrencyCode(), details.getPriceAmountMicros());
                    // Keyed by SKU, so querying the same product again overwrites its entry.
                    mSkuDetails.put(details.getSku(), details);
                    mCachedSkuDetails.put(details.getSku(), augmented);
                    result.add(augmented);
                }
            }
            if (mBillingStatusListener != null) {
                // The listener gets only this query's products, not the whole cache.
                mBillingStatusListener.onQuerySkuDetailsLocal(result);
            }
            if (then != null) {
                then.run();
            }
        });
    }

    /**
     * Connects if needed. It uses the cached details when present; otherwise it queries this one
     * SKU as INAPP and then launches. If Play does not return the SKU, ITEM_UNAVAILABLE is
     * reported.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        executeWhenReady(() -> {
            if (mSkuDetails.containsKey(sku)) {
                launch(activity, mSkuDetails.get(sku));
                return;
            }
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, Collections.singletonList(sku), () -> {
                SkuDetails details = mSkuDetails.get(sku);
                if (details != null) {
                    launch(activity, details);
                } else {
                    notifyBillingError(BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                            .setDebugMessage("No product " + sku)
                            .build());
                }
            });
        }, this::notifyBillingError);
    }

    private void launch(Activity activity, SkuDetails details) {
        // A failed launch is also delivered to onPurchasesUpdated by the client.
        BillingResult result = mBillingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(details).build());
        L.d(TAG, "launchBillingFlow code=" + result.getResponseCode());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // Any code other than these two, including a user cancel, goes to onBillingError.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An earlier purchase of this product was never consumed.
            queryPurchasesAsync();
        } else {
            notifyBillingError(billingResult);
        }
    }

    /**
     * Does not connect by itself. It is called after the connection in startDataSource and on
     * ITEM_ALREADY_OWNED.
     */
    public void queryPurchasesAsync() {
        if (mBillingClient == null || !mBillingClient.isReady()) {
            L.d(TAG, "queryPurchasesAsync: billing client not ready");
            return;
        }
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                notifyBillingError(billingResult);
                return;
            }
            if (mBillingStatusListener != null) {
                // The count covers every returned purchase, pending and invalid ones included,
                // because filtering happens later. The flag is true here and false in
                // queryLocalPurchase, which tells the listener the source.
                mBillingStatusListener.onQueryPurchasesFinish(purchases.size(), true);
            }
            processPurchases(purchases);
        });
    }

    /**
     * Bought products with a valid signature are kept locally and consumed; pending ones are only
     * reported.
     */
    public void processPurchases(List<Purchase> purchases) {
        // Each purchase is saved before it is consumed. A consumed purchase no longer comes back
        // from Play's query, so the local copy is what lets queryLocalPurchase replay it.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An invalid purchase is neither stored nor consumed.
                if (!isSignatureValid(purchase)) {
                    L.e(TAG, "invalid signature, purchase dropped: " + purchase.getOrderId());
                    continue;
                }
                // Keyed by purchase token, so processing the same purchase twice overwrites its
                // entry instead of adding another.
                saveLocalPurchase(purchase);
                if (mBillingStatusListener != null) {
                    mBillingStatusListener.onPurchaseSuccess();
                }
                consumePurchase(purchase);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                if (mBillingStatusListener != null) {
                    mBillingStatusListener.onPurchasePending(purchase);
                }
            }
        }
    }

    private void consumePurchase(Purchase purchase) {
        // Both a failed connection and a failed consume end here. The purchase is then left
        // unconsumed, and the next queryPurchasesAsync processes it again.
        ResultCallback onError = billingResult -> {
            if (mBillingStatusListener != null) {
                mBillingStatusListener.onConsumeError(billingResult);
            }
        };
        executeWhenReady(() -> mBillingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (billingResult, purchaseToken) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (mBillingStatusListener != null) {
                            mBillingStatusListener.onConsumeSuccess(purchase);
                        }
                    } else {
                        onError.onResult(billingResult);
                    }
                }), onError);
    }

    /**
     * RSA (SHA1withRSA) check of the purchase data against the licence key.
     */
    private boolean isSignatureValid(Purchase purchase) {
        try {
            // The key is decoded from Base64 as X.509 public key bytes on every check.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mLicenseKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            // The signature covers the exact original JSON bytes, so any change to that string
            // fails verification.
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            L.e(TAG, "signature check failed: " + e);
            return false;
        }
    }

    private void saveLocalPurchase(Purchase purchase) {
        // Stored as a two-element array [originalJson, signature], the shape that
        // queryLocalPurchase reads back into a Purchase.
        JSONArray value = new JSONArray();
        value.put(purchase.getOriginalJson());
        value.put(purchase.getSignature());
        mLocalPurchases.edit().putString(purchase.getPurchaseToken(), value.toString()).apply();
    }

    /**
     * Hands every locally kept (not yet verified) purchase to the listener for the server check.
     */
    public void queryLocalPurchase() {
        List<Purchase> purchases = new ArrayList<>();
        // Entries come from getAll in no set order.
        for (Object value : mLocalPurchases.getAll().values()) {
            try {
                JSONArray array = new JSONArray(String.valueOf(value));
                purchases.add(new Purchase(array.getString(0), array.getString(1)));
            } catch (Exception e) {
                L.e(TAG, "bad local purchase: " + e);
            }
        }
        // Without a listener nothing is reported, and the entries stay stored.
        if (mBillingStatusListener == null) {
            return;
        }
        // The count is of the entries that parsed.
        mBillingStatusListener.onQueryPurchasesFinish(purchases.size(), false);
        for (Purchase purchase : purchases) {
            // Each entry is replayed as if just consumed and stays until
            // disburseConsumableEntitlements removes its token, so every call replays it again
            // until then.
            mBillingStatusListener.onConsumeSuccess(purchase);
        }
    }

    /**
     * The server has answered for this purchase: the local copy is no longer needed.
     */
    public void disburseConsumableEntitlements(Purchase purchase) {
        // Removes by purchase token. A token that is not stored leaves the store unchanged.
        mLocalPurchases.edit().remove(purchase.getPurchaseToken()).apply();
    }
}
