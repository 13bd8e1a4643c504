/*
 * Robolectric tests of the shop activity against the billing stub, whose static product list,
 * owned purchases and setup code each test fills before opening the screen. Opening it lets the
 * stub's posted setup and query answers run. The tests then check the buttons, the paid and
 * supported flags that ReviewManager reads, and how other screens react to them. An @After step
 * clears that static state.
 */
package ch.syreno.gymresttimer

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    /**
     * The stub keeps its lists and setup code in a companion object that lives for the whole test
     * process, so without this reset one test's purchases would leave the next one paid.
     */
    @After
    fun emptyTheStore() {
        BillingClient.products.clear()
        BillingClient.ownedPurchases.clear()
        BillingClient.setupResponseCode = BillingClient.BillingResponse.OK
    }

    /**
     * The stub answers setup and queries only through the main looper, so idle() lets those
     * answers reach the activity before a test reads the screen.
     */
    private fun open(): shop = Robolectric.buildActivity(shop::class.java).setup().get().also { idle() }

    @Test
    fun shopListsProductsAndOwnedPurchasesMakeTheAppPaid() {
        // For chf = 3 this adds sku remove_ads_3chf with title "Remove ads 3" and price "CHF
        // 3.00".
        for (chf in listOf(1, 3, 5)) {
            BillingClient.products += SkuDetails("remove_ads_${chf}chf", "Remove ads $chf", "CHF $chf.00", "No more ads")
        }
        BillingClient.ownedPurchases += Purchase("remove_ads_3chf", "token-3")
        val shop = open()
        val first = shop.findViewById<Button>(R.id.btn1)
        val second = shop.findViewById<Button>(R.id.btn2)
        assertEquals("Remove ads 1, CHF 1.00", first.text.toString())
        // The expected button text is the title, a comma and the price; an owned sku adds
        // "(already purchased)" and leaves that button disabled.
        assertEquals("Remove ads 3, CHF 3.00 (already purchased)", second.text.toString())
        assertFalse(second.isEnabled)
        assertTrue(first.isEnabled)
        assertTrue(reviewManager().isPaid(app) && reviewManager().isSupported(app))
        assertEquals(View.GONE, launchMain().get().findViewById<View>(R.id.adLayout).visibility)
        val about = Robolectric.buildActivity(About::class.java).setup().get()
        assertTrue(about.findViewById<TextView>(R.id.txtVersion).text.endsWith("Pro"))

        // A tap starts the purchase flow, which reports what is owned when it ends.
        BillingClient.ownedPurchases += Purchase("remove_ads_1chf", "token-1")
        // The purchase is added before the tap because the stub's flow reports ownedPurchases as
        // they are when its posted callback runs, and idle() runs it.
        first.performClick()
        idle()
        assertFalse(first.isEnabled)
    }

    @Test
    fun ownedProductDecidesPaidAndSupported() {
        // Both flags start true in the stored settings; with nothing owned, opening the shop is
        // expected to turn both off again.
        buyFlags(paid = true, supported = true)
        open()
        assertFalse(reviewManager().isPaid(app) || reviewManager().isSupported(app))

        BillingClient.ownedPurchases += Purchase("remove_ads_1chf", "token-1")
        open()
        assertTrue(reviewManager().isPaid(app))
        assertFalse(reviewManager().isSupported(app))

        // Replacing index 0 keeps a single owned purchase, now the 5 CHF one.
        BillingClient.ownedPurchases[0] = Purchase("remove_ads_5chf", "token-5")
        open()
        assertTrue(reviewManager().hasSupportAccess(app))
    }

    @Test
    fun failedSetupShowsBillingUnavailableAndTapClearsIt() {
        BillingClient.setupResponseCode = BillingClient.BillingResponse.BILLING_UNAVAILABLE
        val shop = open()
        val error = shop.findViewById<TextView>(R.id.tvError)
        assertEquals(shop.getString(R.string.error_billing_unavailable), error.text.toString())
        // A tap on the error text is expected to empty it.
        error.performClick()
        assertEquals("", error.text.toString())
    }
}
