/*
 * Robolectric tests of the main timer screen. They cover the preset and custom timers with their
 * countdown and alarm, the set counter, the click-counting gates in the "ProFeatures" prefs and
 * the review banner. They also cover the ad area, the drawer and options menu, rotation and saved
 * state, keep-screen-on and the dialogs. Each test launches new activities and moves time with
 * idle.
 */
package ch.syreno.gymresttimer

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun resetDialogs() {
        // Clears TimerDialogs' showing flag before each test, since showBlaggerIfNeeded shows
        // nothing new while it is set and a flag left by an earlier test would hold it back.
        TimerDialogs.setBlaggerShowing(false)
    }

    private fun MainActivity.button(id: Int): Button = findViewById(id)

    /**
     * Writes a click count straight into the ProFeatures prefs with commit, so the screen's next
     * click reads it.
     */
    private fun proCount(key: String, count: Int) =
        app.getSharedPreferences("ProFeatures", 0).edit().putInt(key, count).commit()

    private fun pick(picker: NumberPicker, value: Int) {
        picker.value = value
        // NumberPicker.setValue does not notify its listener, so the listener is called directly,
        // as a user scroll would call it.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 0, value)
    }

    @Test
    fun presetTimerCountsDownCancelsAndEnds() {
        storeSettings(Settings.showSetCounterKey)
        val main = launchMain().get()
        val button = main.button(R.id.button0)
        button.performClick()
        // The first tick shows title, seconds left and Cancel on three lines.
        idle()
        assertEquals("30 secs\n30\nCancel", button.text.toString())
        // One second later the count reads 29; meanwhile the other buttons are disabled and one
        // alarm is pending.
        idle(1000)
        assertEquals("30 secs\n29\nCancel", button.text.toString())
        assertFalse(main.button(R.id.button1).isEnabled)
        assertEquals(1, scheduledAlarms().size)
        // A start counts as a set at once, not when the rest ends.
        assertEquals("1 set", main.findViewById<TextView>(R.id.tvSetCounter).text.toString())

        // Tapping the running button cancels it: the alarm is removed, the title comes back and
        // the other buttons are enabled again.
        button.performClick()
        assertTrue(scheduledAlarms().isEmpty())
        assertEquals("30 secs", button.text.toString())
        assertTrue(main.button(R.id.button1).isEnabled)

        main.button(R.id.button1).performClick()
        // 46 s lets the 45 s timer run out; the label and the buttons then return by themselves.
        idle(46_000)
        assertEquals("45 secs", main.button(R.id.button1).text.toString())
        assertTrue(main.button(R.id.button0).isEnabled)
    }

    @Test
    fun customTimerIsSetByLongPressAndStartedByTap() {
        storeSettings(Settings.showCustomTimersKey)
        val main = launchMain().get()
        val timer = main.button(R.id.btnCT1)
        assertEquals(View.VISIBLE, timer.visibility)
        timer.performLongClick()
        val dialog = latestDialog()
        // 1 min and 30 s become the label "1 min 30 secs" and the stored tag "90", the total in
        // seconds.
        pick(dialog.findViewById(R.id.min_picker)!!, 1)
        pick(dialog.findViewById(R.id.sec_picker)!!, 30)
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("1 min 30 secs", timer.text.toString())
        assertEquals("90", app.getSharedPreferences("ProFeatures", 0).getString("CT1Tag", null))

        timer.performClick()
        idle()
        assertEquals("1 min 30 secs\n90\nCancel", timer.text.toString())
        // The alarm lies 90 s ahead, within a second's tolerance for the time the test itself
        // takes.
        assertEquals(90_000.0, (scheduledAlarms()[0].triggerAtTime - System.currentTimeMillis()).toDouble(), 1000.0)
    }

    @Test
    fun pickerValuesBecomeLabelAndSeconds() {
        // A value of 1 takes the singular and a zero part is left out; with zero seconds the
        // minutes part keeps its trailing space. formatSeconds gives minutes × 60 + seconds, so 1
        // and 1 give "61".
        assertEquals("45 secs" to "45", TimerDialogs.formatMinutesSeconds(0, 45) to TimerDialogs.formatSeconds(0, 45))
        assertEquals("1 sec" to "1", TimerDialogs.formatMinutesSeconds(0, 1) to TimerDialogs.formatSeconds(0, 1))
        assertEquals("2 mins " to "120", TimerDialogs.formatMinutesSeconds(2, 0) to TimerDialogs.formatSeconds(2, 0))
        assertEquals("1 min 1 sec" to "61", TimerDialogs.formatMinutesSeconds(1, 1) to TimerDialogs.formatSeconds(1, 1))
    }

    @Test
    fun customTimerClicksAreGatedWithoutSupportAccess() {
        storeSettings(Settings.showCustomTimersKey)
        val main = launchMain().get()
        val timer = main.button(R.id.btnCT2)
        // The 5th click asks first, then starts the timer.
        proCount("customClickCount", 4)
        // The stored 4 becomes 5 and the dialog shows; the label stays on the title until the
        // neutral button starts the timer.
        timer.performClick()
        assertEquals(main.getString(R.string.custom_timer_2_title), timer.text.toString())
        latestDialog().press(DialogInterface.BUTTON_NEUTRAL)
        assertTrue(main.isTimerRunning())
        // This tap stops the running timer, so the later check that nothing runs tests the gate
        // alone.
        timer.performClick()
        // Past 20 clicks the dialog leads to the shop instead.
        proCount("customClickCount", 20)
        // The stored 20 becomes 21; now the neutral button opens the shop and no timer starts.
        timer.performClick()
        latestDialog().press(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(main.isTimerRunning())
        assertEquals(shop::class.java.name, main.nextStarted()!!.component!!.className)

        // With support access a click starts at once, without counting.
        buyFlags(paid = true, supported = true)
        // Clears the dialog record so the null check proves this click showed none.
        ShadowDialog.reset()
        timer.performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(main.isTimerRunning())
        // Still 21: clicks with support access are not counted.
        assertEquals(21, app.getSharedPreferences("ProFeatures", 0).getInt("customClickCount", 0))
    }

    @Test
    fun setCounterResetIsGatedLikeTheCustomTimers() {
        storeSettings(Settings.showSetCounterKey)
        val main = launchMain().get()
        val counter = main.findViewById<TextView>(R.id.tvSetCounter)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llSetCounter).visibility)
        // Start, cancel, start: only starts count, so three taps give "2 sets".
        main.button(R.id.button2).performClick()
        main.button(R.id.button2).performClick()
        main.button(R.id.button2).performClick()
        assertEquals("2 sets", counter.text.toString())
        // The first tap already asks.
        main.button(R.id.btnResetCounter).performClick()
        assertEquals("2 sets", counter.text.toString())
        // The count waits for the answer; the neutral button resets it to zero.
        latestDialog().press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals("0 sets", counter.text.toString())

        // One more start makes 1 set; with support access the reset needs no dialog.
        main.button(R.id.button2).performClick()
        buyFlags(paid = true, supported = true)
        ShadowDialog.reset()
        main.button(R.id.btnResetCounter).performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("0 sets", counter.text.toString())
    }

    @Test
    fun reviewBannerShowsAfterEnoughOpensAndUses() {
        val rm = reviewManager()
        // One open short: the launch below adds the fifth, so the banner shows on it.
        repeat(ReviewManager.opensBeforeReview - 1) { rm.addOpen(app) }
        repeat(ReviewManager.usesBeforeReview) { rm.addUse(app) }
        var main = launchMain().get()
        var banner = main.findViewById<ViewGroup>(R.id.reviewLayout)
        assertEquals(View.VISIBLE, banner.visibility)
        // Later hides it until as many opens and uses again.
        banner.getChildAt(2).performClick()
        assertEquals(View.GONE, banner.visibility)
        // Later zeroed both counts, and one launch adds only one open, so a new screen keeps the
        // banner hidden.
        assertEquals(View.GONE, launchMain().get().findViewById<View>(R.id.reviewLayout).visibility)
        // Five opens and ten uses, plus the launch's own open, reach both thresholds again.
        repeat(ReviewManager.opensBeforeReview) { rm.addOpen(app) }
        repeat(ReviewManager.usesBeforeReview) { rm.addUse(app) }
        main = launchMain().get()
        banner = main.findViewById(R.id.reviewLayout)
        assertEquals(View.VISIBLE, banner.visibility)

        // Hate offers the feedback e-mail.
        banner.getChildAt(1).performClick()
        // The mail intent is wrapped in a chooser and sits in its EXTRA_INTENT.
        val chooser = main.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("feedback@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])

        // Like ends it for good.
        banner.getChildAt(0).performClick()
        repeat(ReviewManager.opensBeforeReview) { rm.addOpen(app) }
        repeat(ReviewManager.usesBeforeReview) { rm.addUse(app) }
        // Counts past both thresholds no longer show the banner, since shouldShowReview needs
        // recording to be on.
        assertEquals(View.GONE, launchMain().get().findViewById<View>(R.id.reviewLayout).visibility)
    }

    @Test
    fun opensAndTimerStartsAreRecordedWhileRecording() {
        val prefs = app.getSharedPreferences(ReviewManager.prefsName, 0)
        val main = launchMain().get()
        // The launch counts one open, and a timer start counts one use.
        assertEquals(1, prefs.getInt("Opens", 0))
        main.button(R.id.button0).performClick()
        assertEquals(1, prefs.getInt("Uses", 0))

        reviewManager().setReviewed(app)
        // Once reviewed, neither launches nor starts are counted, so both stay at 1.
        launchMain().get().button(R.id.button0).performClick()
        assertEquals(1, prefs.getInt("Opens", 0))
        assertEquals(1, prefs.getInt("Uses", 0))
    }

    @Test
    fun adAreaShowsOwnAdAndLeadsToTheShop() {
        val main = launchMain().get()
        val ads = main.findViewById<ViewGroup>(R.id.adLayout)
        val ownAd = main.findViewById<View>(R.id.SimpleAppsAdView)
        // The ad area shows at once, but the app's own ad shows only after the local "updateAds"
        // broadcast has been handled on the looper.
        assertEquals(View.VISIBLE, ads.visibility)
        assertEquals(View.GONE, ownAd.visibility)
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("updateAds"))
        idle()
        assertEquals(View.VISIBLE, ownAd.visibility)
        // Child 1 of the ad area leads to the shop.
        ads.getChildAt(1).performClick()
        assertEquals(shop::class.java.name, main.nextStarted()!!.component!!.className)
    }

    @Test
    fun drawerOpensEachDestination() {
        val main = launchMain().get()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Each pick runs the item's action as a tap would and returns the next started intent, or
        // null when none started.
        fun select(id: Int): Intent? {
            menu.performIdentifierAction(id, 0)
            return main.nextStarted()
        }
        assertEquals(Settings::class.java.name, select(R.id.nav_settings)!!.component!!.className)
        // Help opens the help address from the string resources as intent data.
        assertEquals(Uri.parse(main.getString(R.string.help_url)), select(R.id.nav_help)!!.data)
        assertEquals(About::class.java.name, select(R.id.nav_about)!!.component!!.className)
        assertEquals(shop::class.java.name, select(R.id.nav_upgrade)!!.component!!.className)
        val mail = select(R.id.nav_email)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        val share = select(R.id.nav_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share text ends with the app's package id as the id parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=ch.syreno.gymresttimer"))
        // No store is installed, so the review only ends the recording.
        assertNull(select(R.id.nav_review))
        assertFalse(reviewManager().isRecording(app))
    }

    @Test
    fun optionsMenuOpensSettingsUpgradeAndAbout() {
        val main = launchMain().get()
        val expected = mapOf(
            R.id.action_settings to Settings::class.java,
            R.id.action_upgrade to shop::class.java,
            R.id.action_about to About::class.java
        )
        for ((id, screen) in expected) {
            // clickMenuItem returns true only if the item was handled.
            assertTrue(shadowOf(main).clickMenuItem(id))
            assertEquals(screen.name, main.nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun runningTimerSurvivesRotationAndSavedState() {
        val controller = launchMain()
        val main = controller.get()
        // Starts the 90 s timer and lets its first tick run before rotating.
        main.button(R.id.button3).performClick()
        idle()
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        // In landscape the grid has four columns, and the running timer still keeps the other
        // buttons disabled.
        assertEquals(4, main.findViewById<GridLayout>(R.id.gv).columnCount)
        assertFalse(main.button(R.id.button0).isEnabled)
        idle(1000)
        // A second later the count reads 89, so the countdown went on through the change.
        assertEquals("1 min 30 secs\n89\nCancel", main.button(R.id.button3).text.toString())

        val state = Bundle()
        controller.saveInstanceState(state)
        // A new activity set up from the saved Bundle knows that a timer runs and which button
        // holds it.
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        assertTrue(restored.isTimerRunning())
        assertSame(restored.button(R.id.button3), restored.getActiveButton())

        // Recreated, the countdown and its alarm go on from the time that was left.
        val recreated = controller.recreate().get()
        idle()
        assertEquals("1 min 30 secs\n89\nCancel", recreated.button(R.id.button3).text.toString())
        // The alarm is rescheduled for the 89 s left, within a second; single() shows that no
        // other alarm stays beside it.
        assertEquals(89_000.0, (scheduledAlarms().single().triggerAtTime - System.currentTimeMillis()).toDouble(), 1000.0)
    }

    @Test
    fun keepScreenOnFollowsItsSetting() {
        fun keptOn(main: MainActivity) =
            main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        var main = launchMain().get()
        main.button(R.id.button0).performClick()
        // Without the setting, a running timer leaves the flag off; with it, a start sets the flag
        // and a cancel clears it.
        assertFalse(keptOn(main))
        storeSettings(Settings.keepScreenOnKey)
        main = launchMain().get()
        main.button(R.id.button0).performClick()
        assertTrue(keptOn(main))
        main.button(R.id.button0).performClick()
        assertFalse(keptOn(main))
    }

    @Test
    fun upgradeDialogShowsOnceAtATimeAndInfoDialogCloses() {
        val main = launchMain().get()
        TimerDialogs.showBlaggerIfNeeded(main)
        val upgrade = latestDialog()
        // While the upgrade dialog is up, a second call shows no new one; after the positive
        // button opens the shop, the next call builds a new dialog.
        TimerDialogs.showBlaggerIfNeeded(main)
        assertSame(upgrade, latestDialog())
        upgrade.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(shop::class.java.name, main.nextStarted()!!.component!!.className)
        TimerDialogs.showBlaggerIfNeeded(main)
        assertTrue(latestDialog() !== upgrade)

        TimerDialogs.showCustomTimerInfo(main)
        val info = latestDialog()
        assertTrue(info.isShowing)
        // The info dialog's neutral button dismisses it.
        info.press(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(info.isShowing)
    }
}
