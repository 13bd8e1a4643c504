/*
 * Robolectric tests of the alarm path. A timer button schedules one AlarmManager alarm, the test
 * fires it by hand, and the tones, vibration and flash that follow are checked against the stored
 * settings. Tones are compared as (type, milliseconds) pairs, and within one test
 * ShadowToneGenerator.reset clears the record between runs.
 */
package ch.syreno.gymresttimer

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Vibrator
import android.widget.Button
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    /** Starts the 30 s timer on the main screen and fires the alarm that AlarmManager holds. */
    private fun runTimerToItsAlarm() {
        val main = launchMain().get()
        main.findViewById<Button>(R.id.button0).performClick()
        // single() fails unless exactly one alarm is pending, so a second schedule would show up
        // here.
        val alarm = scheduledAlarms().single()
        shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).fireAlarm(alarm)
        // Advances the clock 3.5 s so the delayed parts of the alarm have run before the checks.
        idle(3500)
    }

    private fun playedTones() = ShadowToneGenerator.getPlayedTones().map { it.type() to it.duration().toMillis() }

    @Test
    fun alarmPlaysTonesVibratesAndFlashes() {
        storeSettings(Settings.vibrateKey, Settings.flashScreenKey, Settings.durationKey)
        buyFlags(paid = true, supported = true)
        runTimerToItsAlarm()
        // With vibrate, flash, long duration and support access: four tones of 1200 ms, and three
        // 500 ms pulses with 100 ms gaps, starting without delay.
        assertEquals(List(4) { 93 to 1200L }, playedTones())
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertArrayEquals(longArrayOf(0, 500, 100, 500, 100, 500), vibrator.pattern)

        val flashIntent = shadowOf(app).nextStartedActivity
        assertEquals(Flash::class.java.name, flashIntent.component!!.className)
        // The flash is started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(flashIntent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val flash = Robolectric.buildActivity(Flash::class.java, flashIntent).setup().get()
        // Long duration makes the flash last 3000 ms: still open at 2900, finishing 100 ms later.
        idle(2900)
        assertFalse(flash.isFinishing)
        idle(100)
        assertTrue(flash.isFinishing)
    }

    @Test
    fun toneKindAndCountFollowTheSettings() {
        runTimerToItsAlarm()
        // With nothing stored or bought: one 600 ms tone and no flash.
        assertEquals(listOf(93 to 600L), playedTones())
        assertEquals(null, shadowOf(app).nextStartedActivity)

        ShadowToneGenerator.reset()
        storeSettings(Settings.ringToneKey, Settings.durationKey)
        runTimerToItsAlarm()
        // Ring tone and long duration, stored directly, give three 1200 ms tones of the other
        // type.
        assertEquals(List(3) { 53 to 1200L }, playedTones())

        ShadowToneGenerator.reset()
        // Long duration is written false directly; the ring tone stays from the run before, as the
        // expected type 53 shows.
        app.getSharedPreferences(Settings.prefsName, 0).edit().putBoolean(Settings.durationKey, false).commit()
        storeSettings(Settings.flashScreenKey)
        runTimerToItsAlarm()
        assertEquals(listOf(53 to 600L), playedTones())
        // Short duration gives one 600 ms tone, and the flash gets 1200 ms in its "key" extra.
        assertEquals(1200, shadowOf(app).nextStartedActivity.getIntExtra("key", 0))
    }

    @Test
    fun volumeIsManualSettingOrAlarmStreamInPercent() {
        val audio = app.getSystemService(AudioManager::class.java)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0)
        // Integer division truncates: with stream volume 2 and a maximum of 7, the result is 28,
        // not 29.
        assertEquals(200 / max, AlarmHelper.getVolumePercent(app))
        app.getSharedPreferences(Settings.prefsName, 0).edit()
            .putBoolean(Settings.manualVolumeKey, true).putInt(Settings.volumeKey, 3).commit()
        assertEquals(300 / max, AlarmHelper.getVolumePercent(app))
    }

    @Test
    fun leavingTheMainScreenCancelsTheAlarm() {
        val controller = launchMain()
        controller.get().findViewById<Button>(R.id.button5).performClick()
        assertEquals(1, scheduledAlarms().size)
        controller.pause().stop().destroy()
        assertTrue(scheduledAlarms().isEmpty())
    }
}
