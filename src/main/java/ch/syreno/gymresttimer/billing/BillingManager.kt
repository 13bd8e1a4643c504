/*
 * Wraps one BillingClient for an activity. Construction builds the client with this object as
 * purchase listener and starts connecting at once. The setup result is kept in responseCode and
 * announced through onSetupFinished. Owned in-app purchases reach the same listener both from
 * queryPurchases and after a purchase flow, and destroy ends the connection.
 */
package ch.syreno.gymresttimer.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Connects to the billing client when created and reports the setup and the owned purchases to
 * the listener that the activity hands in.
 */
class BillingManager(private val activity: Activity, private val listener: BillingListener) :
    PurchasesUpdatedListener {

    interface BillingListener {
        fun onSetupFinished()
        fun onPurchasesUpdated(purchases: List<Purchase>?)
    }

    // Until the setup finishes, the client counts as disconnected.
    private var responseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED
    /**
     * Must stay above the init block, which uses it; property initializers and init run in
     * declaration order.
     */
    private val billingClient = BillingClient.newBuilder(activity).setListener(this).build()

    init {
        billingClient.startConnection(object : BillingClientStateListener {
            // Stores the code whether or not setup succeeded and notifies in both cases, so the
            // listener has to read getBillingClientResponseCode to tell which.
            override fun onBillingSetupFinished(billingResponseCode: Int) {
                responseCode = billingResponseCode
                listener.onSetupFinished()
            }

            override fun onBillingServiceDisconnected() {
                // Only records the loss; this class never reconnects.
                responseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED
            }
        })
    }

    /** The setup's response code: 0 when connected, 3 when billing is unavailable. */
    fun getBillingClientResponseCode(): Int = responseCode

    fun querySkuDetailsAsync(type: String, skuIds: List<String>, listener: SkuDetailsResponseListener) {
        billingClient.querySkuDetailsAsync(type, skuIds, listener)
    }

    fun initiatePurchaseFlow(skuId: String, type: String) {
        billingClient.launchBillingFlow(activity, skuId, type)
    }

    /** Hands the owned in-app purchases to the listener; a failed query changes nothing. */
    fun queryPurchases() {
        // Returns its result directly rather than through a callback; only in-app items are asked
        // for, the one type SkuIds has ids for.
        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (result.responseCode == BillingClient.BillingResponse.OK) {
            listener.onPurchasesUpdated(result.purchasesList)
        }
    }

    /** A finished purchase flow reports the owned purchases. */
    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // Cancelled and failed flows never reach the listener.
        if (responseCode == BillingClient.BillingResponse.OK) {
            listener.onPurchasesUpdated(purchases)
        }
    }

    fun destroy() {
        billingClient.endConnection()
    }
}
