/*
 * Robolectric tests of the Settings screen. The plain switches and the volume bar save at once,
 * show again on a new screen and change the main screen. The flash, tone and duration options are
 * stored only with support access, and the test button plays the chosen tone. Each open() builds a
 * new activity, so reading back goes through the screen's own loading.
 */
package ch.syreno.gymresttimer

import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * All start off, so one click each turns them on.
     */
    private val plainSwitches =
        listOf(R.id.swVolume, R.id.swVibrate, R.id.swKeepScreenOn, R.id.swShowCustomTimers, R.id.swShowSetCounter)

    private fun open(): Settings = Robolectric.buildActivity(Settings::class.java).setup().get()

    private fun stored(key: String) = app.getSharedPreferences(Settings.prefsName, 0).getBoolean(key, false)

    @Test
    fun settingsAreSavedShownAgainAndFollowedByTheMainScreen() {
        val settings = open()
        for (id in plainSwitches) {
            settings.findViewById<Switch>(id).performClick()
        }
        // Setting progress from code still calls the bar's change listener, which saves the level.
        settings.findViewById<SeekBar>(R.id.volumeControl).progress = 3
        // The custom timer and set counter switches are checked through the main screen further
        // down.
        assertTrue(stored(Settings.manualVolumeKey) && stored(Settings.vibrateKey) && stored(Settings.keepScreenOnKey))
        assertEquals(3, app.getSharedPreferences(Settings.prefsName, 0).getInt(Settings.volumeKey, 0))

        val again = open()
        for (id in plainSwitches) {
            assertTrue(again.findViewById<Switch>(id).isChecked)
        }
        val volume = again.findViewById<SeekBar>(R.id.volumeControl)
        // Enabled because manual volume is now on.
        assertTrue(volume.isEnabled)
        assertEquals(3, volume.progress)

        val main = launchMain().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btnCT1).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llSetCounter).visibility)
    }

    @Test
    fun proOptionsAreStoredOnlyWithSupportAccess() {
        var settings = open()
        settings.findViewById<View>(R.id.swFlashScreen).performClick()
        settings.findViewById<View>(R.id.rbShrillTone).performClick()
        settings.findViewById<View>(R.id.rbLongDuration).performClick()
        // Without support access the taps show the warning but store nothing, and the upgrade
        // button leads to the shop.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.warnLayout).visibility)
        assertFalse(stored(Settings.flashScreenKey) || stored(Settings.ringToneKey) || stored(Settings.durationKey))
        settings.findViewById<View>(R.id.upgradeButton).performClick()
        assertEquals(shop::class.java.name, settings.nextStarted()!!.component!!.className)

        buyFlags(paid = true, supported = true)
        settings = open()
        // With support access the upgrade button is gone and the same taps are stored.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.upgradeButton).visibility)
        settings.findViewById<View>(R.id.swFlashScreen).performClick()
        settings.findViewById<View>(R.id.rbShrillTone).performClick()
        settings.findViewById<View>(R.id.rbLongDuration).performClick()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.warnLayout).visibility)
        assertTrue(stored(Settings.flashScreenKey) && stored(Settings.ringToneKey) && stored(Settings.durationKey))
    }

    @Test
    fun testAlarmPlaysTheChosenTone() {
        buyFlags(paid = true, supported = true)
        val settings = open()
        settings.findViewById<View>(R.id.testButton).performClick()
        // last() reads the newest tone, since earlier ones stay in the record; the default tone
        // comes first.
        assertEquals(93, ShadowToneGenerator.getPlayedTones().last().type())
        settings.findViewById<View>(R.id.rbShrillTone).performClick()
        settings.findViewById<View>(R.id.swFlashScreen).performClick()
        settings.findViewById<View>(R.id.testButton).performClick()
        // After choosing the shrill tone and the flash, the test plays tone type 53 and starts the
        // flash too.
        assertEquals(53, ShadowToneGenerator.getPlayedTones().last().type())
        assertEquals(Flash::class.java.name, settings.nextStarted()!!.component!!.className)
    }
}
