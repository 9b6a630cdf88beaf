/*
 * Paywall screen that sells ad removal through the Play Billing library, as one lifetime in-app
 * product or three subscriptions. It records the result in the same shared-preferences flag that
 * AppOpenAdsClass reads. onCreate binds views, builds the BillingClient with its purchase
 * listener, and connects. Only a successful connection starts the product queries on a background
 * thread, and their results are posted to the UI thread to fill in prices and enable the buy
 * buttons. Purchase outcomes arrive in the listener, while onResume and the restore button query
 * existing purchases and pass them to the same handlePurchase.
 */
package cysalin.tvremote.rca.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

import cysalin.tvremote.rca.R;

public class InAppActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Numeric prices parsed from the formatted subscription prices; each stays 0.0 until its
     * product's details arrive, and they feed only the savings lines.
     */
    double weeklyPrice;
    double monthlyPrice;
    double yearlyPrice;
    private BillingClient billingClient;
    private Button weeklyButton, monthlyButton, yearlyButton, lifetimeButton, restoreButton, closeButton;
    private TextView statusText, weeklyPriceText, monthlyPriceText, yearlyPriceText, lifetimePriceText;
    private TextView monthlySavingsText, yearlySavingsText;
    /**
     * Order matters: views must be bound before any billing callback touches them, and the client
     * must be built before startConnection is called on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        bindViews();
        setupBillingClient();
        connectBillingClient();
    }


    /**
     * Only restore and close get listeners here; the purchase buttons are wired later, as each
     * product's details arrive.
     */
    private void bindViews() {
        weeklyButton = findViewById(R.id.weekly_btn);
        monthlyButton = findViewById(R.id.monthly_btn);
        yearlyButton = findViewById(R.id.yearly_btn);
        lifetimeButton = findViewById(R.id.lifetime_btn);
        restoreButton = findViewById(R.id.restore_btn);
        closeButton = findViewById(R.id.txt_close);
        statusText = findViewById(R.id.statusText);
        weeklyPriceText = findViewById(R.id.weekly_price);
        monthlyPriceText = findViewById(R.id.monthly_price);
        yearlyPriceText = findViewById(R.id.yearly_price);
        lifetimePriceText = findViewById(R.id.lifetime_price);
        monthlySavingsText = findViewById(R.id.monthly_txt_desc);
        yearlySavingsText = findViewById(R.id.yearly_txt_desc);

        restoreButton.setOnClickListener(v -> restorePurchases());
        closeButton.setOnClickListener(v -> finish());
    }


    private void setupBillingClient() {
        // Pending support is enabled for one-time products, so a purchase can reach the listener
        // in the pending state handled below.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(com.android.billingclient.api.PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .setListener((billingResult, purchases) -> {
                    // 0 = OK
                    if (billingResult.getResponseCode() == 0 && purchases != null) {
                        for (Purchase purchase : purchases) {
                            // 1 = purchased
                            if (purchase.getPurchaseState() == 1) {
                                // Purchases not yet acknowledged reach handlePurchase only after
                                // this acknowledgement succeeds; a failed acknowledgement leaves
                                // the flag untouched.
                                if (!purchase.isAcknowledged()) {

                                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();

                                    billingClient.acknowledgePurchase(acknowledgeParams, billingResult1 -> {
                                        if (billingResult1.getResponseCode() == 0) {
                                            handlePurchase(purchase);
                                        }
                                    });
                                }else{
                                    handlePurchase(purchase);
                                }
                            // 2 = pending
                            } else if (purchase.getPurchaseState() == 2) {

                                // A pending payment writes false, so ads stay on while the
                                // transaction is incomplete.
                                saveAdsRemovedPreference(false);
                                showToast("Purchase pending. Please complete the transaction.");
                            }
                        }
                    // 1 = user canceled
                    } else if (billingResult.getResponseCode() == 1) {

                        showToast("Purchase canceled.");
                    // 7 = item already owned
                    }else if (billingResult.getResponseCode() == 7) {
                        // The flag is set from the response code alone, without querying or
                        // acknowledging the purchase.
                        handleItemAlreadyOwned();
                    }
                    else {

                        // Every other response code, such as a service error, clears the flag
                        // through handleBillingError.
                        handleBillingError(billingResult);
                    }
                })
                .build();
    }

    /**
     * Writes the flag first, then updates the status text on the UI thread.
     */
    private void handleItemAlreadyOwned() {
        saveAdsRemovedPreference(true);
        runOnUiThread(() -> {
            statusText.setText("You already own this item. Ads have been removed.");
        });
    }
    /**
     * Products are queried only after a successful setup; each disconnect starts a new connection
     * at once, with no delay or attempt limit.
     */
    private void connectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {

                if (billingResult.getResponseCode() == 0) {
                    Log.d("InAppActivity", "Billing connection established");

                    queryProducts();
                } else {
                    Log.d("InAppActivity", "Billing connection failed");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("InAppActivity", "Billing service disconnected. Reconnecting...");
                connectBillingClient();
            }
        });
    }


    /**
     * Four independent asynchronous queries whose callbacks can arrive in any order, which is why
     * showSubscriptionProduct recomputes the savings after each one.
     */
    private void queryProducts() {
        new Thread(() -> {
            queryInAppProduct("remove_all_ads_onn");
            querySubscriptionProduct("remove_ads_week");
            querySubscriptionProduct("remove_ads_month");
            querySubscriptionProduct("remove_ads_yearly");
        }).start();
    }


    /**
     * Each returned product is rendered on the UI thread; a failed query only logs, so the
     * lifetime button gets no click listener.
     */
    private void queryInAppProduct(String productId) {
        QueryProductDetailsParams.Product productDetailsParams = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType("inapp")
                .build();

        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(productDetailsParams))
                        .build(),
                (billingResult, productDetailsResult) -> {
                    if (billingResult.getResponseCode() == 0 && productDetailsResult != null) {
                        for (com.android.billingclient.api.ProductDetails productDetails : (List<com.android.billingclient.api.ProductDetails>) productDetailsResult.getProductDetailsList()) {
                            runOnUiThread(() -> showInAppProduct(productDetails));
                        }
                    } else {
                        Log.e("InAppActivity",
                                "Error querying in-app product details: " + billingResult.getDebugMessage());
                    }
                }
        );
    }


    /**
     * Same flow as queryInAppProduct but for the subscription type; each result goes to
     * showSubscriptionProduct.
     */
    private void querySubscriptionProduct(String productId) {
        QueryProductDetailsParams.Product productDetailsParams = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType("subs")
                .build();

        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(productDetailsParams))
                        .build(),
                (billingResult, productDetailsResult) -> {
                    if (billingResult.getResponseCode() == 0 && productDetailsResult != null) {
                        for (com.android.billingclient.api.ProductDetails productDetails : (List<com.android.billingclient.api.ProductDetails>) productDetailsResult.getProductDetailsList()) {
                            runOnUiThread(() -> showSubscriptionProduct(productDetails));
                        }
                    } else {
                        Log.e("InAppActivity", "Error querying subscription product details: " + billingResult.getDebugMessage());
                    }
                }
        );
    }


    /**
     * Reads the one-time offer price, the offer kind an in-app product carries, and appends the
     * localized lifetime label.
     */
    private void showInAppProduct(com.android.billingclient.api.ProductDetails productDetails) {
        String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        lifetimePriceText.setText(String.format("%s %s", price, getString(R.string.lifetime)));
        lifetimeButton.setEnabled(true);
        lifetimeButton.setOnClickListener(v -> launchBillingFlow(productDetails, "inapp"));
    }


    private void showSubscriptionProduct(com.android.billingclient.api.ProductDetails productDetails) {
        // Displays the first pricing phase of the first subscription offer returned;
        // launchBillingFlow buys that same offer.
        String price = ((com.android.billingclient.api.ProductDetails.PricingPhase) ((com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0)).getFormattedPrice();
        // Removes digits, dots and commas to leave the currency text, for example "$4.99" gives
        // "$".
        String currencySymbol = price.replaceAll("[\\d.,]", "").trim();


        // Keeps only digits and dots, so "$4.99" gives "4.99" and parses to 4.99; a price with no
        // digits fails to parse and leaves numericPrice at 0.0.
        String priceNumber = price.replaceAll("[^\\d.]", "");
        double numericPrice = 0.0;
        try {
            numericPrice = Double.parseDouble(priceNumber);
        } catch (NumberFormatException e) {
            System.out.println("Invalid input string: " + e.getMessage());
        }
        // Unknown product ids match no case, but the savings lines below are still recomputed.
        switch (productDetails.getProductId()) {
            case "remove_ads_week":
                weeklyPrice = numericPrice;
                weeklyPriceText.setText(String.format("%s", price));
                weeklyButton.setEnabled(true);
                weeklyButton.setOnClickListener(v -> launchBillingFlow(productDetails, "subs"));
                break;

            case "remove_ads_month":
                monthlyPrice = numericPrice;
                monthlyPriceText.setText(String.format("%s", price));
                monthlyButton.setEnabled(true);
                monthlyButton.setOnClickListener(v -> launchBillingFlow(productDetails, "subs"));
                break;

            case "remove_ads_yearly":
                yearlyPrice = numericPrice;
                yearlyPriceText.setText(String.format("%s", price));
                yearlyButton.setEnabled(true);
                yearlyButton.setOnClickListener(v -> launchBillingFlow(productDetails, "subs"));
                break;
        }
        // Example: weekly 1.99, monthly 6.99 and yearly 59.99 give 4 × 1.99 − 6.99 = 0.97 and 52 ×
        // 1.99 − 59.99 = 43.49, shown as "Save $0.97" and "Save $43.49".
        if (weeklyPrice > 0.0) {
            double monthlySavings = (4 * weeklyPrice) - monthlyPrice;
            double yearlySavings = (52 * weeklyPrice) - yearlyPrice;

            monthlySavingsText.setText(String.format("Save %s%.2f", currencySymbol, monthlySavings));
            yearlySavingsText.setText(String.format("Save %s%.2f", currencySymbol, yearlySavings));
        }
    }


    /**
     * Subscriptions need an offer token, taken from the first offer just as the displayed price
     * is; in-app products launch without one. The outcome arrives in the listener built in
     * setupBillingClient, not here.
     */
    private void launchBillingFlow(com.android.billingclient.api.ProductDetails productDetails, String productType) {
        com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails);


        if ("subs".equals(productType)) {
            productDetailsParamsBuilder.setOfferToken(((com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getOfferToken());
        }

        List<com.android.billingclient.api.BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                Collections.singletonList(
                        productDetailsParamsBuilder.build());

        com.android.billingclient.api.BillingFlowParams billingFlowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);
    }


    /**
     * Sets the flag only after an acknowledgement call it issues succeeds; a purchase that is not
     * in the purchased state, or is already acknowledged, leaves the flag untouched.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> {
                    if (billingResult.getResponseCode() == 0) {

                        saveAdsRemovedPreference(true);
                        showPurchaseSuccess();
                    }
                });
            }
        }
    }


    /**
     * Logs and writes false; the user sees no message.
     */
    private void handleBillingError(com.android.billingclient.api.BillingResult billingResult) {

        Log.e("InAppActivity", "Billing error: " + billingResult.getDebugMessage());
        saveAdsRemovedPreference(false);

    }


    private void showPurchaseSuccess() {
        runOnUiThread(() -> {
            Toast.makeText(this, "Purchase successful, ads removed", Toast.LENGTH_SHORT).show();
        });

    }


    private void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());

    }


    /**
     * Same file and key that AppOpenAdsClass reads on each foregrounding; apply() commits in
     * memory at once and writes to disk asynchronously.
     */
    private void saveAdsRemovedPreference(boolean ok) {
        SharedPreferences prefs = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE);
        prefs.edit().putBoolean("remove_all_ads", ok).apply();
    }

    /**
     * Runs on every resume; before the first connection completes, isReady() is false and the
     * refresh is skipped.
     */
    @Override
    public void onResume() {
        refreshSubscriptionPurchases();
        super.onResume();
    }


    /**
     * Only subscriptions are checked: active ones go to handlePurchase and pending ones clear the
     * flag, while an empty result writes nothing.
     */
    public void refreshSubscriptionPurchases() {
        if (billingClient != null && billingClient.isReady()) {

            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, purchases) -> {
                        if (billingResult.getResponseCode() == 0 && purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() == 1) {
                                    handlePurchase(purchase);
                                } else if (purchase.getPurchaseState() == 2) {

                                    saveAdsRemovedPreference(false);
                                }
                            }
                        } else if (billingResult.getResponseCode() == 1) {
                            showToast("Purchase canceled.");
                        }
                    });
        }
    }


    /**
     * Restores only in-app products. When the client is not ready it shows a notice and
     * reconnects, and the restore itself runs only when the user taps again.
     */
    void restorePurchases() {
        if (billingClient.isReady()) {

            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchases) -> {
                        if (billingResult.getResponseCode() == 0 && purchases != null) {
                            // An empty result changes no preference and only updates the status
                            // text.
                            if (purchases.isEmpty()) {

                                runOnUiThread(() -> {
                                    statusText.setText("No in-app purchases found to restore.");
                                });
                            } else {

                                for (Purchase purchase : purchases) {
                                    handlePurchase(purchase);
                                }
                            }
                        } else {

                            runOnUiThread(() -> {
                                statusText.setText("Failed to restore in-app purchases.");
                            });
                        }
                    });

            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchases) -> {
                        if (billingResult.getResponseCode() == 0 && purchases != null) {
                            if (purchases.isEmpty()) {

                                runOnUiThread(() -> {
                                    statusText.setText("No in-app purchases found to restore.");
                                });
                            } else {

                                for (Purchase purchase : purchases) {
                                    handlePurchase(purchase);
                                }
                            }
                        } else {

                            runOnUiThread(() -> {
                                statusText.setText("Failed to restore in-app purchases.");
                            });
                        }
                    });
        } else {

            runOnUiThread(() -> statusText.setText("BillingClient is not ready. Retrying..."));
            connectBillingClient();
        }
    }
}
