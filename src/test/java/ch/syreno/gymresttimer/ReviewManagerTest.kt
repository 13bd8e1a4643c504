/*
 * Tests of ReviewManager's counters and flags, run on Robolectric for its SharedPreferences.
 */
package ch.syreno.gymresttimer

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewManagerTest {
    @Test
    fun reviewWaitsForBothCountsAndEndsOnceReviewed() {
        val rm = reviewManager()
        // Twice the opens but one use short gives false: surplus opens do not make up for a
        // missing use.
        repeat(ReviewManager.opensBeforeReview * 2) { rm.addOpen(app) }
        repeat(ReviewManager.usesBeforeReview - 1) { rm.addUse(app) }
        assertFalse(rm.shouldShowReview(app))
        rm.addUse(app)
        assertTrue(rm.shouldShowReview(app))
        rm.setReviewed(app)
        assertFalse(rm.shouldShowReview(app))
        assertFalse(rm.isRecording(app))
    }

    @Test
    fun adsGoWithPaymentAndProFeaturesNeedSupportToo() {
        val rm = reviewManager()
        assertFalse(rm.canShowAds(app) || rm.hasSupportAccess(app))
        // Supported alone grants neither result; both follow the paid flag, and hasSupportAccess
        // needs supported as well.
        rm.setSupported(app, true)
        assertFalse(rm.canShowAds(app) || rm.hasSupportAccess(app))
        rm.setPaid(app, true)
        assertTrue(rm.canShowAds(app) && rm.hasSupportAccess(app))
    }
}
