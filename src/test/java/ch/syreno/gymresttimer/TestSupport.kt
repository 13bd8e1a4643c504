/*
 * Top-level helpers that the tests share: the Robolectric application, an activity launcher, a way
 * to run the main looper, seeding stored settings and reading alarms, dialogs and started intents.
 * The billing stub and dialog clicks deliver their work through the main looper, so tests call
 * idle() after such actions before they check results.
 */
package ch.syreno.gymresttimer

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

val app: Application get() = RuntimeEnvironment.getApplication()

fun launchMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

/** Runs what the main looper holds, after moving the clock on by [ms]. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun storeSettings(vararg trueKeys: String) {
    // commit() writes synchronously, so the values are stored before an activity started
    // afterwards reads them; keys not named keep their stored values.
    val editor = app.getSharedPreferences(Settings.prefsName, 0).edit()
    trueKeys.forEach { editor.putBoolean(it, true) }
    editor.commit()
}

/**
 * Each call gives a new ReviewManager with initPrefs already run on it.
 */
fun reviewManager() = ReviewManager().apply { initPrefs(app) }

fun buyFlags(paid: Boolean, supported: Boolean) {
    val rm = reviewManager()
    rm.setPaid(app, paid)
    rm.setSupported(app, supported)
}

fun scheduledAlarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

/**
 * The cast fails unless the latest dialog shown is an AlertDialog.
 */
fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

/**
 * Robolectric takes the intent off its queue, so each call gives the next started activity, and
 * null once none remain.
 */
fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

/** Presses a dialog button; the dialog hands the click on through the main looper. */
fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    idle()
}
