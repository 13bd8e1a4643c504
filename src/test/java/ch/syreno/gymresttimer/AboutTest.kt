/*
 * Robolectric tests of the About screen; every check opens a new activity, so flags set between
 * checks are read afresh.
 */
package ch.syreno.gymresttimer

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private fun open(): About = Robolectric.buildActivity(About::class.java).setup().get()

    private fun version() = open().findViewById<TextView>(R.id.txtVersion).text.toString()

    @Test
    fun deviceInfoTapsShowDebugInfoAndButtonGoesBack() {
        val about = open()
        assertTrue(about.findViewById<TextView>(R.id.txtDeviceInfo).text.contains("OS API Level: 35"))
        val debug = about.findViewById<TextView>(R.id.txtDebugInfo)
        // Five taps leave the debug text hidden; after one open is counted, a sixth tap shows the
        // stored review values.
        repeat(5) { about.findViewById<View>(R.id.txtDeviceInfo).performClick() }
        assertEquals(View.GONE, debug.visibility)
        reviewManager().addOpen(app)
        about.findViewById<View>(R.id.txtDeviceInfo).performClick()
        assertEquals(View.VISIBLE, debug.visibility)
        // This is the text ReviewManager.describePrefs gives for a file holding only the one open
        // count.
        assertEquals("Opens: 1", debug.text.toString())

        (debug.parent as android.view.ViewGroup).getChildAt(3).performClick()
        // The click before this hit the fourth child of the debug text's parent, the button that
        // closes the screen, so the check depends on the layout's child order.
        assertTrue(about.isFinishing)
    }

    @Test
    fun versionLineNamesWhatWasBought() {
        // Free with neither flag, No Ads with paid alone, Pro with paid and supported.
        assertEquals("GRT Version: 4.6.26 Free", version())
        buyFlags(paid = true, supported = false)
        assertEquals("GRT Version: 4.6.26 No Ads", version())
        buyFlags(paid = true, supported = true)
        assertEquals("GRT Version: 4.6.26 Pro", version())
    }
}
