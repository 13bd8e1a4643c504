/*
 * STAND-IN for Google Play's billing client 1.x (com.android.billingclient:billing), which no
 * registry here serves. A billing service is not rebuilt: this connects to nothing, answers
 * product queries and owned purchases from the lists below, which only a test's own call fills
 * (empty by default, so the app stays unpaid), and a purchase flow buys nothing by itself. A
 * test's call can make the setup fail through setupResponseCode. Answers come later on the main
 * thread, as the real client's do.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class Purchase(val sku: String, val purchaseToken: String) {
    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>?)
}

class SkuDetails(val sku: String, val title: String, val price: String, val description: String)

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?)
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResponseCode: Int)
    fun onBillingServiceDisconnected()
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponse {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun build(): BillingClient = BillingClient(listener!!)
    }

    companion object {
        /** The products that the store offers; only a test's own call adds any. */
        val products = mutableListOf<SkuDetails>()

        /** The purchases that the user owns; only a test's own call adds any. */
        val ownedPurchases = mutableListOf<Purchase>()

        /** The code that the next setup answers; a test may set BILLING_UNAVAILABLE. */
        var setupResponseCode = BillingResponse.OK

        /**
         * The context is ignored here, while the real client keeps it to bind to the Play Store's
         * billing service.
         */
        fun newBuilder(context: Context): Builder = Builder()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var connected = false

    fun startConnection(stateListener: BillingClientStateListener) {
        val code = setupResponseCode
        mainHandler.post {
            connected = code == BillingResponse.OK
            stateListener.onBillingSetupFinished(code)
        }
    }

    fun endConnection() {
        connected = false
    }

    fun querySkuDetailsAsync(type: String, skuList: List<String>, responseListener: SkuDetailsResponseListener) {
        mainHandler.post {
            if (connected) {
                responseListener.onSkuDetailsResponse(BillingResponse.OK, products.filter { it.sku in skuList })
            } else {
                responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null)
            }
        }
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        if (connected) Purchase.PurchasesResult(BillingResponse.OK, ownedPurchases.toList())
        else Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null)

    /** Buys nothing: the flow ends by reporting the purchases that are owned already. */
    fun launchBillingFlow(activity: Activity, skuId: String, skuType: String): Int {
        if (!connected) return BillingResponse.SERVICE_DISCONNECTED
        mainHandler.post { listener.onPurchasesUpdated(BillingResponse.OK, ownedPurchases.toList()) }
        return BillingResponse.OK
    }
}
