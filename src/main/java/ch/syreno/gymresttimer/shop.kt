/*
 * Runs a store screen that sells three one-time in-app items through BillingManager, shows their
 * prices on three buttons and records ownership in preferences. onCreate builds the BillingManager
 * with a PurchaseUpdateListener, and when setup finishes the listener calls querySkuDetails. The
 * async callback of that query fills the button labels and stored price texts, then chains
 * queryPurchases. Purchase results come back through onPurchasesUpdated, which disables owned
 * buttons, marks their labels and writes paid and supported flags through ReviewManager. Prices
 * should arrive before purchases do, otherwise owned labels are built from the placeholder text.
 */
package ch.syreno.gymresttimer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ch.syreno.gymresttimer.billing.BillingManager
import ch.syreno.gymresttimer.billing.SkuDetailsItem
import ch.syreno.gymresttimer.billing.SkuIds
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import java.util.ArrayList

class shop : AppCompatActivity() {
    /**
     * Stays null until onCreate, and every use goes through a safe call, so calls made before then
     * do nothing.
     */
    private var billingManager: BillingManager? = null
    /**
     * Assigned in onCreate before the BillingManager is built, because the manager receives it in
     * its constructor.
     */
    private lateinit var listener: PurchaseUpdateListener

    /**
     * These views are looked up lazily on first access, so nothing may touch them before
     * setContentView runs in onCreate.
     */
    private val mB1: Button by lazy { findViewById(R.id.btn1) }
    private val mB2: Button by lazy { findViewById(R.id.btn2) }
    private val mB3: Button by lazy { findViewById(R.id.btn3) }
    private val mErrorTextView: TextView by lazy { findViewById(R.id.tvError) }

    /**
     * While false, logStatus writes nothing. While true, every diagnostic line piles up in the
     * error text view.
     */
    private var logEnabled = false

    /**
     * Each field holds the last label set for its item, so onPurchasesUpdated can append the owned
     * marker to it. It keeps this placeholder until the query returns that item.
     */
    var price1Text = "Waiting for Play Store..."
    var price3Text = "Waiting for Play Store..."
    var price5Text = "Waiting for Play Store..."

    /**
     * Queries details for skuIds of the given type. On the callback it appends a header item plus
     * one SkuDetailsItem per result to skus, then writes "title, price" onto the button matching
     * each known id. onDone runs after every response, including failures and empty results, so
     * purchases are still queried when prices fail.
     */
    private fun queryAndShowSkus(
        skus: MutableList<SkuDetailsItem>,
        skuIds: List<String>,
        type: String,
        onDone: Runnable?
    ) {
        logStatus("calling bill man")
        billingManager?.querySkuDetailsAsync(type, skuIds, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(responseCode: Int, result: List<SkuDetails>?) {
                // Any nonzero code counts as failure. showErrors picks its message from the
                // client's own response code, not from this one.
                if (responseCode != 0) {
                    logStatus("Unsuccessful query for type: $type. Error code: $responseCode")
                    showErrors()
                } else if (result != null && result.size > 0) {
                    // Populate array-containers from SKU results.
                    mErrorTextView.text = ""
                    // "inapp" gets the in-app header, and any other type gets the subscriptions
                    // header.
                    val header = if (type == "inapp") R.string.header_inapp else R.string.header_subscriptions
                    skus.add(SkuDetailsItem(getString(header)))
                    for (skuDetail in result) {
                        logStatus("Adding sku: $skuDetail")
                        skus.add(SkuDetailsItem(skuDetail, 1, type))
                    }

                    if (skus.size == 0) {
                        logStatus("list is empty")
                        showErrors()
                    } else {
                        // Loop thru list of sku details - set individual prices - only for in-app
                        for (skuItem in skus) {
                            logStatus("sku ${skuItem.sku}")
                            logStatus("desc ${skuItem.description}")
                            logStatus("price ${skuItem.price}")

                            if (skuItem.sku != null) {
                                val skuPrice = skuItem.title + ", " + skuItem.price
                                if (skuItem.sku == "remove_ads_1chf") {
                                    price1Text = skuPrice
                                    mB1.text = skuPrice
                                }
                                if (skuItem.sku == "remove_ads_3chf") {
                                    price3Text = skuPrice
                                    mB2.text = skuPrice
                                }
                                if (skuItem.sku == "remove_ads_5chf") {
                                    price5Text = skuPrice
                                    mB3.text = skuPrice
                                }
                            }
                        }
                    }
                }
                // Notify caller that SKU details are ready
                if (onDone != null) {
                    logStatus("list sku calling query purs")
                    onDone.run()
                    logStatus("list sku finished calling query purs")
                }
            }
        })
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space in the layout.
     */
    private fun setButtonsVisible(visible: Boolean) {
        val v = if (visible) View.VISIBLE else View.INVISIBLE
        mB1.visibility = v
        mB2.visibility = v
        mB3.visibility = v
    }

    /**
     * The suffix is added only if the label doesn't already contain it, so repeated updates for
     * the same purchase don't stack it. Example: "Support, CHF 1.00" gains the suffix once and is
     * returned unchanged on the next call.
     */
    private fun appendAlreadyPurchased(base: String): String {
        val suffix = getText(R.string.already_purchased).toString()
        return if (base.contains(suffix)) base else base + suffix
    }

    /**
     * Appends the message as a new line when the view already has text, otherwise sets it. The
     * view is shared with showErrors and the cleared text after loading, which overwrite earlier
     * log lines.
     */
    private fun logStatus(message: String) {
        if (logEnabled) {
            val cur = mErrorTextView.text.toString()
            if (cur.isNotEmpty()) mErrorTextView.text = "$cur\n$message" else mErrorTextView.text = message
        }
    }

    /**
     * Code 0 means billing works but no items were found, and 3 means billing is unavailable. Any
     * other code, or a null manager, gives the default message. Exceptions are caught and logged
     * so showing an error cannot crash the activity.
     */
    private fun showErrors() {
        try {
            logStatus("displaying errors")
            mErrorTextView.visibility = View.VISIBLE
            val s = billingManager?.getBillingClientResponseCode()
            val msg = when {
                s != null && s == 0 -> getText(R.string.error_no_skus)
                s != null && s == 3 -> getText(R.string.error_billing_unavailable)
                else -> getText(R.string.error_billing_default)
            }
            mErrorTextView.text = msg
        } catch (e: Exception) {
            logStatus("error printing error!: $e")
        }
    }

    private fun showButtons() {
        setButtonsVisible(true)
    }

    /**
     * Starts the in-app price query with a fresh list and passes queryPurchases as the completion
     * step, so purchases are checked after prices are applied.
     */
    private fun querySkuDetails() {
        val startTime = System.currentTimeMillis()
        logStatus("querySkuDetails() got subscriptions and inApp SKU details lists for: ${System.currentTimeMillis() - startTime}ms")
        val skus: MutableList<SkuDetailsItem> = ArrayList()
        val inAppSkus = SkuIds.getSkuList("inapp")
        logStatus("calling addsku")
        queryAndShowSkus(skus, inAppSkus, "inapp", Runnable { queryPurchases() })
        logStatus("called add sku")
    }

    /**
     * Click handler bound from the layout, where each button's tag must be "1", "2" or "3". A
     * missing or non-numeric tag throws inside the try and is shown as an error, and other numbers
     * do nothing.
     */
    fun btnClick(v: View) {
        DebugLog.log(this, "shopping getting nearer")
        try {
            val tag = v.tag.toString().toInt()
            when (tag) {
                1 -> {
                    logStatus("test my real one 1ch")
                    billingManager?.initiatePurchaseFlow("remove_ads_1chf", "inapp")
                }
                2 -> {
                    logStatus("test my real one 3ch")
                    billingManager?.initiatePurchaseFlow("remove_ads_3chf", "inapp")
                }
                3 -> {
                    logStatus("test my real one 5chf")
                    billingManager?.initiatePurchaseFlow("remove_ads_5chf", "inapp")
                }
            }
        } catch (e: Exception) {
            logStatus("Purchase Exception: $e")
            showErrors()
        }
    }

    fun setPurchaseToken(token: String) { }

    /**
     * Empties the message area but leaves it visible.
     */
    fun clearTxt(v: View) {
        mErrorTextView.visibility = View.VISIBLE
        mErrorTextView.text = ""
    }

    /**
     * Results arrive later through PurchaseUpdateListener.onPurchasesUpdated, and only exceptions
     * thrown synchronously are caught here.
     */
    fun queryPurchases() {
        try {
            billingManager?.queryPurchases()
        } catch (e: Exception) {
            logStatus("Exception listing purchases: $e")
            showErrors()
        }
    }

    /**
     * As an inner class it reaches the activity's views, billingManager and price fields directly
     * from the billing callbacks.
     */
    private inner class PurchaseUpdateListener : BillingManager.BillingListener {
        override fun onSetupFinished() {
            // -99 stands for no code obtained, covering both a null manager and a throwing getter,
            // so only a real 0 counts as ready.
            var responseCode = -99
            try {
                responseCode = billingManager?.getBillingClientResponseCode() ?: -99
            } catch (e: Exception) {
                logStatus("onBillingClientSetupFinished - getBillingClientResponseCode failed $e")
            }
            if (billingManager != null && responseCode == 0) {
                logStatus("billing mgr ready - load skus")
                querySkuDetails()
                mErrorTextView.text = ""
            } else {
                logStatus("set up completed but failed - wtf?? bill C resp: $responseCode")
            }
            logStatus("update listener setup complete")
            logStatus("trying any way")
            // Queries prices whatever the setup outcome, leaving the query callback and showErrors
            // to report failure.
            querySkuDetails()
        }

        /**
         * The flags are combined across the whole list passed in, so the saved preferences reflect
         * every purchase in it, not just the newest one.
         */
        override fun onPurchasesUpdated(purchases: List<Purchase>?) {
            var showAds = false
            var gotOnePremium = false

            logStatus("purchases were updated (updatelistener)")

            if (purchases != null) {
                for (newestPurchase in purchases) {
                    if (newestPurchase.sku != null) {
                        logStatus("sku ${newestPurchase.sku}")
                        // remove_ads_1chf sets only gotOnePremium, while the other two ids also
                        // set showAds. Example: [remove_ads_1chf] saves paid true and supported
                        // false, and [remove_ads_1chf, remove_ads_5chf] saves paid true and
                        // supported true.
                        when (newestPurchase.sku) {
                            "remove_ads_1chf" -> {
                                logStatus("congrats - you now own 1 chf remove for ever")
                                gotOnePremium = true
                                mB1.isEnabled = false
                                val removeAdsTxt = appendAlreadyPurchased(price1Text)
                                mB1.text = removeAdsTxt
                                val skuToken = newestPurchase.purchaseToken
                                setPurchaseToken(skuToken)
                            }
                            "remove_ads_3chf" -> {
                                logStatus("congrats - you now own 3 chf remove for ever")
                                showAds = true
                                gotOnePremium = true
                                mB2.isEnabled = false
                                val removeAdsTxt = appendAlreadyPurchased(price3Text)
                                mB2.text = removeAdsTxt
                            }
                            "remove_ads_5chf" -> {
                                logStatus("congrats - you now own 5 chf remove for ever")
                                showAds = true
                                gotOnePremium = true
                                mB3.isEnabled = false
                                val removeAdsTxt = appendAlreadyPurchased(price5Text)
                                mB3.text = removeAdsTxt
                            }
                            else -> logStatus("unknown purchase attempted")
                        }
                    }
                }
                logStatus("finished listing purs")
            } else {
                // A null list leaves the buttons as they are, but it still falls through to save
                // paid as false below.
                logStatus("purchase list null - maybe need to update sp to false?")
            }

            // Both branches call initPrefs before any setter, and both always write the paid and
            // supported flags, so they are overwritten on every update.
            if (gotOnePremium) {
                val reviewManager = ReviewManager()
                reviewManager.initPrefs(this@shop)
                reviewManager.setPaid(this@shop, true)
                logStatus("they bought summat - sp updated")
                if (showAds) {
                    reviewManager.setSupported(this@shop, true)
                } else {
                    reviewManager.setSupported(this@shop, false)
                }
            } else {
                val reviewManager = ReviewManager()
                reviewManager.initPrefs(this@shop)
                reviewManager.setPaid(this@shop, false)
                logStatus("they bought nowt - sp updated")
                reviewManager.setSupported(this@shop, false)
            }
            logStatus("puts updated, bill C resp: " + billingManager?.getBillingClientResponseCode())
        }
    }

    /**
     * setContentView has to come before showButtons because the button lookups are lazy. The
     * listener is created first since the manager takes it at construction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        logStatus("creating")
        showButtons()
        listener = PurchaseUpdateListener()
        billingManager = BillingManager(this, listener)
    }

    /**
     * Calls the manager's destroy before the superclass tears the activity down.
     */
    public override fun onDestroy() {
        logStatus("Destroying helper.")
        billingManager?.destroy()
        super.onDestroy()
    }

    /**
     * Queries purchases each time the screen resumes, so the shown ownership is refreshed. When
     * the client isn't at code 0, the error message is shown instead.
     */
    override fun onResume() {
        super.onResume()
        val bm = billingManager
        if (bm != null && bm.getBillingClientResponseCode() == 0) {
            bm.queryPurchases()
        } else {
            showErrors()
        }
    }
}
