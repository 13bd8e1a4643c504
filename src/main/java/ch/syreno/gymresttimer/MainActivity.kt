/*
 * Runs a rest-timer screen built around a grid of buttons whose tags hold seconds. A tap starts a
 * CountDownTimer and an alarm from AlarmHelper, writes the countdown into the button, disables the
 * other buttons and counts a set; a second tap cancels. Each setContentView, whether from
 * setScreenLayout, onResume or onConfigurationChanged, must be followed by setupViews, which
 * rebinds the lateinit view fields through initViews. On each open and resume, ReviewManager
 * decides whether ads and the review banner show, and the showAds and showReview fields feed the
 * grid's bottom margin. A running timer survives recreation through the saved bundle, which
 * restoreState turns back into a fresh countdown.
 */
package ch.syreno.gymresttimer

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.gridlayout.widget.GridLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView

/**
 * onCreate inflates and binds the layout before recordOpen, and onResume rebinds the views and
 * chooses ads from ReviewManager. onPause drops the ad receiver, while onDestroy and the back key
 * both cancel the countdown and its alarm.
 */
class MainActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Receives "updateAds" broadcasts and shows the requested kind of ad
     */
    private val adReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            DebugLog.log("bcast receiver called")
            // Any adType other than "generalAds", including a missing extra, goes to showMyAd,
            // which makes simpleAppsAdView visible.
            when (intent.getStringExtra("adType")) {
                "generalAds"         -> onGeneralAdShown()
                "myAds", null        -> showMyAd()
                else                 -> showMyAd()
            }
        }
    }

    /* -------------------------------------------------------------
       UI fields – initialised in initViews()
       ------------------------------------------------------------- */
    lateinit var adLayout: LinearLayout
    /**
     * Made visible by showMyAd; no code in this class hides it again.
     */
    lateinit var simpleAppsAdView: TextView
    lateinit var adView: AdView

    /**
     * Its tag holds the set count, and incrementSetCounter counts on from the tag rather than the
     * text, so text and tag are always written together.
     */
    lateinit var setCounterText: TextView
    lateinit var setCounterLayout: LinearLayout
    lateinit var resetCounterButton: Button

    /**
     * The timer grid, in which every Button child is expected to carry a numeric tag:
     * findButtonByTag parses it with toInt and startTimer with toLong.
     */
    lateinit var gridView: GridLayout
    lateinit var reviewLayout: LinearLayout

    /**
     * The custom-timer buttons take their title and seconds tag from SharedPreferences through
     * loadCustomTimer1/2, and a long press opens the picker that saves new values.
     */
    lateinit var customTimer1Button: Button
    lateinit var customTimer2Button: Button

    /* -------------------------------------------------------------
       State
       ------------------------------------------------------------- */
    private var showAds = false          // whether a regular AdView is visible
    private var showReview = false      // whether the “rate us” banner is visible
    private var isRecording = false      // whether uses are being recorded
    private var isFirstLaunch = true
    /**
     * Assigned from TimerDialogs.isSmallScreen in onResume and only read for logging in setupViews.
     */
    private var isSmallScreen = false

    /**
     * True from a timer start until resetTimerState. startCountdown uses it to choose between
     * starting and cancelling, and a ticking countdown stops itself once it turns false.
     */
    private var timerRunning = false
    /**
     * Only one countdown is kept, because startCountdown cancels the previous object before
     * creating the next one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds left as of the last tick, saved in onSaveInstanceState so that restoreState can
     * restart the countdown with the remainder.
     */
    private var timeRemaining: Long = 0L
    /**
     * The button whose timer runs. startTimer or restoreState sets it, and findButtonByTag
     * re-points it to the new layout's button after a configuration change. Being lateinit, it
     * throws if read before either assignment.
     */
    private lateinit var activeButton: Button

    /**
     * Keeps register and unregister calls paired, so the receiver is not registered twice or
     * unregistered when absent.
     */
    private var receiverRegistered = false
    /** The toggle that setupViews last added to the drawer, removed before the next one is added. */
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Sets started since the last reset. incrementSetCounter raises it, resetCounter zeroes it and
     * updateSetCounter writes it into setCounterText.
     */
    private var pendingCount = 0

    fun onRewardClosed() {}

    /**
     * Builds a fresh ReviewManager on each call and returns canShowAds; onResume treats true as
     * paid and hides the ads.
     */
    private fun isPaid(): Boolean {
        val rm = ReviewManager().apply { initPrefs(this@MainActivity) }
        return rm.canShowAds(this)
    }

    /**
     * When hasSupportAccess returns true, customTimerClick and resetCounterClick act at once,
     * without counting clicks or showing the pro-feature dialog.
     */
    private fun isGated(): Boolean {
        val rm = ReviewManager().apply { initPrefs(this@MainActivity) }
        return rm.hasSupportAccess(this)
    }
    /* -------------------------------------------------------------
       View access
       ------------------------------------------------------------- */
    private fun initViews() {
        // Must run after setContentView, because it rebinds every lateinit view field to the
        // current layout. The long-click listeners are attached again on each call because the
        // buttons are new view objects.
        DebugLog.log("init called to find all views by ID")
        /* Grid */
        gridView = findViewById(R.id.gv)
        reviewLayout = findViewById(R.id.reviewLayout)
        adLayout = findViewById(R.id.adLayout)
        simpleAppsAdView = findViewById(R.id.SimpleAppsAdView)

        /* Set counter */
        setCounterText = findViewById(R.id.tvSetCounter)
        resetCounterButton = findViewById(R.id.btnResetCounter)
        setCounterLayout = findViewById(R.id.llSetCounter)

        /* Custom timers */
        customTimer1Button = findViewById(R.id.btnCT1)
        customTimer2Button = findViewById(R.id.btnCT2)
            /* ---------------- Custom‑timer long‑click handlers ---------------- */
            customTimer1Button.setOnLongClickListener {
                DebugLog.log("ct 1 lc called")
                // The first callback saves the picked title and seconds tag; the second reloads
                // the button so the new values show at once.
                TimerDialogs.showTimerPicker(
                    this,
                    { _, title, tag -> TimerDialogs.saveCustomTimer1(this, title, tag) },
                    { loadCustomTimer1() }
                )
                true
            }

            customTimer2Button.setOnLongClickListener {
                TimerDialogs.showTimerPicker(
                    this,
                    { _, title, tag -> TimerDialogs.saveCustomTimer2(this, title, tag) },
                    { loadCustomTimer2() }
                )
                true
            }
    }

    private fun openAbout() {
        val intent = Intent(this, About::class.java)
        startActivity(intent)
    }

    private fun openHelp() {
        val url = getText(R.string.help_url).toString()
        val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
        startActivity(intent)
    }

    private fun openSettings() {
        var intent = Intent(this, Settings::class.java)
        startActivity(intent)
    }

    private fun keepScreenOn() {
        // The keep-screen-on flag is only added when that setting is on; resetTimerState clears it.
        if (PrefsReader().isKeepScreenOnEnabled(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Runs after each setContentView: it installs the toolbar and drawer, rebinds the views and
     * refreshes the counter and custom-timer visibility. The previous toggle is removed before the
     * new one is added, so repeated calls, such as onResume's double call, leave a single drawer
     * listener.
     */
    private fun setupViews() {
        DebugLog.log("running post")
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerToggle?.let { drawerLayout.removeDrawerListener(it) }
        drawerToggle = toggle
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        initViews()

        updateSetCounter()
        updateSetCounterVisibility()
        updateCustomTimerVisibility()
        // While a timer runs, the grid labels are left alone so the active button keeps its
        // countdown text; only the custom timers are reloaded.
        if (!timerRunning) {
            resetButtonLabels()
        } else {

            loadCustomTimers()

        }
        if (isSmallScreen) {
            DebugLog.logEvent(this, "shrinking text in post")
        }
        DebugLog.log("end of post")
    }

    private fun recordUse() {
        // isRecording is decided in recordOpen; each timer start then counts as one use.
        if (isRecording) {
            /* record it as a use */
            val rm = ReviewManager().apply { initPrefs(this@MainActivity) }
            rm.addUse(this)
        }
    }

    /** Resets the timer button texts and reloads the custom timers. */
    private fun resetButtonLabels() {
        // Puts back the six grid labels that startCountdown overwrites with countdown text.
        DebugLog.log("setting initial button text")
        findViewById<Button>(R.id.button0).text = getString(R.string.button0_txt)
        findViewById<Button>(R.id.button1).text = getString(R.string.button1_txt)
        findViewById<Button>(R.id.button2).text = getString(R.string.button2_txt)
        findViewById<Button>(R.id.button3).text = getString(R.string.button3_txt)
        findViewById<Button>(R.id.button4).text = getString(R.string.button4_txt)
        findViewById<Button>(R.id.button5).text = getString(R.string.button5_txt)
        // restore persisted custom timers
        loadCustomTimers()
    }

    /**
     * Chooses the correct screen layout based on the current orientation and
     * delegates to the appropriate setup method.
     */
    private fun setScreenLayout() {
        DebugLog.log("setting screen")
        // Any orientation other than landscape, including an undefined one, gets the portrait
        // layout, and both paths then run setupViews.
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout(true)
        } else {
            setPortraitLayout(true)
        }
    }

    /**
     * Launches an ACTION_SEND intent so users can tell friends about the app.
     */
    private fun shareApp() {
        // The store link is appended straight after the share_text resource, with no separator
        // added here.
        val link = "http://play.google.com/store/apps/details?id=$packageName"
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, resources.getText(R.string.share_text).toString() + link)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.share_title)))
    }

    /**
     * Opens the in-app shop where users can purchase pro features or remove ads.
     */
    private fun openShop() {
        val intent = Intent(this, shop::class.java)
        startActivity(intent)
    }
    /**
     * Starts the rest timer, or cancels it if one is already running.
     */
    @SuppressLint("SetTextI18n")
    private fun startCountdown(duration: Long, button: Button) {
        // Any earlier countdown is dropped first so only one object ticks. The alarm is set before
        // the start-or-cancel decision below, and the cancel branch removes it again. activeButton
        // must already be set, as startTimer and restoreState do.
        countDownTimer?.cancel()
        countDownTimer = null
        keepScreenOn()
        // The label is read before the text changes to Cancel below, so each tick can rebuild the
        // button text from it.
        val btnLabel: String = activeButton.text.toString()
        DebugLog.log("calling new al")
        AlarmHelper.setAlarm(this, duration)
        DebugLog.log("called new al")
            // The extra 100 ms keeps the first whole-second value at the full duration: 60 000 ms
            // starts just under 60 100 left, and integer division by 1000 shows 60 rather than 59.
            // Ticks then come once per second.
            countDownTimer = object : CountDownTimer(duration + 100, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    setTimeRemaining(millisUntilFinished)
                    // If the timer state was reset elsewhere while this object still ticks, the
                    // label is restored and the countdown stops itself.
                    if (!isTimerRunning()) {
                        getActiveButton().text = btnLabel
                        cancel()
                    } else {
                        val seconds = millisUntilFinished / 1000
                        // getActiveButton is read on every tick, so after a configuration change
                        // the countdown text goes to the new layout's button. Example: 45 300 ms
                        // left shows the label, then 45, then Cancel on three lines.
                        getActiveButton().text = "$btnLabel\n$seconds\nCancel"
                    }
                }

                // On finish the label is restored, and resetTimerState re-enables the grid,
                // rewrites all labels and clears the keep-screen-on flag.
                override fun onFinish() {
                    getActiveButton().text = btnLabel
                    setTimeRemaining(0)
                    DebugLog.logState(applicationContext, getActiveButton().text.toString())
                    resetTimerState()
                }
            }
        // When no timer runs, this starts the countdown, shows Cancel until the first tick, locks
        // the other buttons and counts a set. When one runs, the call came from a tap on the
        // active button, so the countdown, its alarm and the timer state are cleared, and the
        // object just built is never started.
        if (!timerRunning) {
            countDownTimer?.start()
            activeButton.setText(R.string.cancel)
            timerRunning = true
            disableOtherButtons(activeButton)
            incrementSetCounter()
        } else {
            countDownTimer?.cancel()
            AlarmHelper.cancelAlarm(this)
            resetTimerState()
        }
    }

    fun onAdLoaded() {}
    fun onAdDismissed() {}

    /**
     * Switches the ad container, then recomputes the grid margin from the showAds and showReview
     * fields, so callers update those fields before calling.
     */
    private fun setAdsVisible(show: Boolean) {
       if (show) {

           adLayout.visibility = View.VISIBLE
            this.onGeneralAdShown()
       
        } else {
            adLayout.visibility = View.GONE
            TimerDialogs.runSafely { onAdLoaded() }
        }
        updateGridMargins(show)
    }

    /**
     * Recalculates gridview bottom margin when ads and/or review banner is shown.
     */
    private fun updateGridMargins(showAds: Boolean) {
        // Takes the full display height in pixels from the default display and converts it to dp
        // with truncation.
        val displayMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        DebugLog.logValue("screen height px = $height")
        val screenHeightDp = pxToDp(height)
        DebugLog.logValue("screen height dp = $screenHeightDp")
        // The 8 dp applies to the left, top and right sides; the bottom is computed below.
        val margin = 8
        var avail = screenHeightDp
        DebugLog.logValue("initial avail height dp = $avail")
        // The fields decide the reserve: 53 dp while ads show and 50 dp while the review banner
        // shows.
        if (this.showAds) {
            avail -= 53
        }
        DebugLog.logValue("after ad view avail height dp = $avail")
        if (showReview) {
            avail -= 50
        }
        DebugLog.logValue("after review avail height dp = $avail")
        DebugLog.logValue("fyi show ads: " + this.showAds + " sow review: " + showReview)
        // Example: 1920 px at density 3 is 640 dp. With both shown, avail is 537, the extra is 103
        // dp and the bottom margin becomes dpToPx(119) = 357 px. With neither shown, the extra is
        // 0 and the margin falls back to 16 dp, which is 48 px.
        val newBottomMarginDp = screenHeightDp - avail
        DebugLog.logValue("new bottom margin dp = $newBottomMarginDp")
        val marginPx = dpToPx(margin)
        val params =
            gridView.layoutParams as ConstraintLayout.LayoutParams
        DebugLog.logValue("gridview bm prior = " + params.bottomMargin)
        val bottomMarginPx: Int = if (newBottomMarginDp > 0) {
            dpToPx(newBottomMarginDp + 16).also {
                DebugLog.logValue("new bottom margin px = $it")
            }
        } else {
            dpToPx(16).also {
                DebugLog.logValue("default bm =  $it")
            }
        }
        params.setMargins(marginPx, marginPx, marginPx, bottomMarginPx)
        DebugLog.logValue("new dm dp " + newBottomMarginDp + " px: " + bottomMarginPx)
        gridView.setLayoutParams(params)
        gridView.requestLayout()
        DebugLog.log("gridview botmar after = " + params.bottomMargin)
    }

    /**
     * Multiplies by density and truncates, so 8 dp at density 2.625 gives 21 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Passing false skips setupViews for callers that run it themselves afterwards, as
     * onConfigurationChanged does.
     */
    private fun setLandscapeLayout(shouldDoPostShit: Boolean) {
        DebugLog.logState(this, "set land")
        DebugLog.log("setting Landscape")
        setContentView(R.layout.activity_main_landscape)
        if (shouldDoPostShit) {
            setupViews()
        }
    }

    private fun setPortraitLayout(shouldDoPostShit: Boolean) {
        DebugLog.logState(this, "set port")
        DebugLog.log("setting Portrait")
        setContentView(R.layout.activity_main)
        if (shouldDoPostShit) {
            setupViews()
        }
    }


    /**
     * Searches only while a timer runs and otherwise returns false. Each grid Button's tag is
     * parsed with toInt, so a missing or non-numeric tag throws; when several buttons share the
     * tag, the last one becomes activeButton.
     */
    private fun findButtonByTag(id: Int): Boolean {
        var didFind = false
        if (timerRunning) {
            val grid = findViewById<GridLayout>(R.id.gv)
            val count = grid.childCount
            for (i in 0 until count) {
                val view = grid.getChildAt(i)
                if (view is Button) {
                    DebugLog.log("curr btn " + view.tag.toString() + " searching for " + id + " ")
                    if (view.tag.toString().toInt() == id) {
                        activeButton = view
                        didFind = true
                    }
                }
            }
        }
        return didFind
    }

    /**
     * Divides by density and truncates, the inverse of dpToPx; 1920 px at density 3 gives 640 dp.
     */
    private fun pxToDp(px: Int): Int {
        val density = resources.displayMetrics.density
        return (px / density).toInt()
    }

    /**
     * Shows or hides the review banner, then recomputes the grid margin from the fields, so
     * showReview must already hold the new value.
     */
    private fun setReviewVisible(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        reviewLayout.visibility = visibility
        updateGridMargins(show)
    }

    /** Loads custom‑timer 1 from SharedPreferences into its button. */
    fun loadCustomTimer1() {
        DebugLog.log("loadCT1FromSPs called")
        val default = getString(R.string.custom_timer_1_title)
        val title = SharedPrefsUtil.getStringPref(this, "ProFeatures", "CT1Title", default)
        // With nothing saved the tag is "3", which startTimer turns into a 3-second countdown.
        // Both values live in the ProFeatures prefs file under CT1Title and CT1Tag.
        val tag = SharedPrefsUtil.getStringPref(this, "ProFeatures", "CT1Tag", "3")
        // The button is looked up again instead of taken from the field, so the values land on
        // whichever layout is current.
        findViewById<Button>(R.id.btnCT1).apply {
            text = title
            this.tag = tag
        }
    }

    /** Loads custom‑timer 2 from SharedPreferences into its button. */
    fun loadCustomTimer2() {
        DebugLog.log("loadCT2FromSPs called")
        val default = getString(R.string.custom_timer_2_title)
        val title = SharedPrefsUtil.getStringPref(this, "ProFeatures", "CT2Title", default)
        // Uses the same defaults as custom timer 1, under the keys CT2Title and CT2Tag.
        val tag = SharedPrefsUtil.getStringPref(this, "ProFeatures", "CT2Tag", "3")
        findViewById<Button>(R.id.btnCT2).apply {
            text = title
            this.tag = tag
        }
    }

    /** Loads both custom timers. */
    fun loadCustomTimers() {
        loadCustomTimer1()
        loadCustomTimer2()
    }

    /** Shows the app's own ad view. */
    fun showMyAd() {
        DebugLog.log("My ad showing")
        TimerDialogs.runSafely { onAdHidden() }
        TimerDialogs.runSafely { onAdClosed() }
        simpleAppsAdView.visibility = View.VISIBLE
    }

    fun onAdHidden() {}
    fun onAdClosed() {}

    /** Writes the current [pendingCount] to the TextView + tag. */
    fun updateSetCounter() {
        // Writes only the bare number. The tag is set as well because incrementSetCounter counts
        // on from the tag.
        setCounterText.text = "$pendingCount"
        setCounterText.tag = pendingCount
    }

    /**
     * Records an app open and decides whether to show ads and the review banner.
     */
    fun recordOpen() {
        DebugLog.log("record open")
        val rm = ReviewManager().apply { initPrefs(this@MainActivity) }
        // Uses are recorded only when ReviewManager reports recording; recordUse relies on this
        // value.
        isRecording = rm.isRecording(this)
        if (isRecording) {
            rm.addOpen(this)
        }
        /* ----- Ad logic ----- */
        if (rm.canShowAds(this)) {
            DebugLog.logEvent(this, "they have paid")
            showAds = false
            setAdsVisible(false)
        } else {
            showAds = true
            loadAds()
        }
        /* Show “Rate us” banner if they triggered it */
        if (rm.shouldShowReview(this)) {
            DebugLog.logEvent(this, "readytoreview")
            showReview = true
            setReviewVisible(true)
        } else {
            showReview = false
            setReviewVisible(false)
        }
    }

    /** Shows or hides the custom timers per setting. Defaults to hidden. */
    fun updateCustomTimerVisibility() {
        DebugLog.log("show cust timers = " + SharedPrefsUtil.getBooleanPref(this, Settings.prefsName, Settings.showCustomTimersKey, false))
        // Reads the Settings prefs on each call; a missing key counts as off, which hides both
        // custom-timer buttons.
        if (SharedPrefsUtil.getBooleanPref(this, Settings.prefsName, Settings.showCustomTimersKey, false))  {
            customTimer1Button.visibility = View.VISIBLE
            customTimer2Button.visibility = View.VISIBLE
        } else {
            customTimer1Button.visibility = View.GONE
            customTimer2Button.visibility = View.GONE
        }
    }

    /** Shows/hides the pendingCount counter & reset‑button based on [Settings]. */
    fun updateSetCounterVisibility() {
        DebugLog.log("show sets = " + SharedPrefsUtil.getBooleanPref(this, Settings.prefsName, Settings.showSetCounterKey, false))
        // Same rule as the custom timers: a missing key hides both the counter row and its reset
        // button.
        if (SharedPrefsUtil.getBooleanPref(this, Settings.prefsName, Settings.showSetCounterKey, false))  {
            setCounterLayout.visibility = View.VISIBLE
            resetCounterButton.visibility = View.VISIBLE
        } else {
            setCounterLayout.visibility = View.GONE
            resetCounterButton.visibility = View.GONE
        }
    }

    /** Disconnects the local "updateAds" receiver. */
    fun unregisterReceivers() {
        DebugLog.log("unreg recs")
        // If unregistering throws, the stack trace is printed and the flag stays true.
        if (receiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(adReceiver)
                DebugLog.log("local receiver was connected, now disconnected")
                receiverRegistered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            DebugLog.log(
                "unRegisterLocalBroadcastReceiver called but receiver was already disconnected"
            )
        }
    }
    fun setTimeRemaining(time: Long) {
        timeRemaining = time
    }
    fun registerReceivers(context: Context) {
        DebugLog.log("regRecs")
        // Unregistering first clears any earlier registration, so after this call the receiver is
        // registered once, for the in-process "updateAds" action only.
        unregisterReceivers()
        if (!receiverRegistered) {
            try {
                val bm = LocalBroadcastManager.getInstance(context)
                bm.registerReceiver(adReceiver, IntentFilter("updateAds"))
                DebugLog.log("local receiver was not connected, now it is")
                receiverRegistered = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            DebugLog.log("local receiver was already connected")
        }
    }

    /**
     * Calls super.onRestoreInstanceState itself, since the override below only wraps this call.
     * When the saved bundle says a timer ran, activeButton is found in the current layout by its
     * saved view id.
     */
    fun restoreState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        DebugLog.log("restoring instance state")
        // onSaveInstanceState clears the bundle when idle, but the state added by super can still
        // fill it, so the "running" flag read below decides, defaulting to false.
        if (!savedInstanceState.isEmpty) {
            DebugLog.log("its not empty")
            timerRunning = savedInstanceState.getBoolean("running")
            if (timerRunning) {
                DebugLog.log("it was running")
                activeButton = findViewById(savedInstanceState.getInt("mActiveButton"))
                // The countdown and its alarm ended with the old activity: start them again for
                // the time that was left, as startCountdown starts only when no timer runs.
                timerRunning = false
                startCountdown(savedInstanceState.getLong("timeRemaining"), activeButton)
            }
        }
    }
    /**
     * Tags are compared as text, so every grid Button whose tag matches the current one stays
     * enabled along with it. The rest stay disabled until enableAllButtons runs.
     */
    fun disableOtherButtons(currBtn: Button) {
        val grid = findViewById<GridLayout>(R.id.gv)
        val count = grid.childCount
        for (i in 0 until count) {
            val view = grid.getChildAt(i)
            if (view is Button && view.getTag().toString() != currBtn.getTag().toString()) {
                view.setEnabled(false)
            }
        }
    }

    /**
     * setContentView replaces every view, so setupViews must rebind the fields before the ad and
     * review visibility calls touch adLayout and reviewLayout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DebugLog.log("onConfig $newConfig")

        /* ---- Set orientation-specific layout ---- */
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                DebugLog.logEvent(this, "Portrait")
                setPortraitLayout(false)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                DebugLog.logEvent(this, "Landscape")
                setLandscapeLayout(false)
            }
            else -> {
                /* Fallback – keep portrait rules */
                setPortraitLayout(false)
                DebugLog.logEvent(this, "other: ${newConfig.orientation}")
            }
        }

        DebugLog.log("show ads $showAds showrev $showReview in config changed")

        /* ---- Refresh UI & ad / review banners ---- */
        DebugLog.logEvent(this, "shrinking text in config chnage")
        setupViews()
        setAdsVisible(showAds)
        setReviewVisible(showReview)

        /* ---- Re-apply running-timer state (if any) ---- */
        if (timerRunning) {
            // activeButton still points at the old layout's view. findButtonByTag swaps in the new
            // button with the same tag, so ticks, which call getActiveButton, write into the
            // visible one; "waiting..." shows until the next tick replaces it.
            val tag = activeButton.tag.toString().toInt()
            if (findButtonByTag(tag)) {

                activeButton.text = "waiting..."
                disableOtherButtons(activeButton)
            } else {

                DebugLog.logWarning(this, "failed to find it")
            }
        }
    }
    /**
     * setScreenLayout must run first, because it inflates and binds the views that recordOpen then
     * shows or hides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugLog.log("onCreate")
        setScreenLayout()

        DebugLog.logEvent(this, if (savedInstanceState == null) "first time through" else "getting vis setting")

        DebugLog.logEvent(this, "oncreate calling init")

        recordOpen()
        // Opens the private database named "usage", creating it if absent, and closes it straight
        // away.
        openOrCreateDatabase("usage", MODE_PRIVATE, null).close()
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main, menu)
        return true
    }
    /**
     * Cancelling here means a destroyed activity leaves no countdown or alarm behind; on
     * recreation, restoreState starts a new countdown from the saved remainder.
     */
    override fun onDestroy() {
        DebugLog.log("destroyment of main activity")
        TimerDialogs.runSafely { onAdLoaded() }

        countDownTimer?.cancel()
        countDownTimer = null
        AlarmHelper.cancelAlarm(this)
        resetTimerState()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle action bar item clicks here.
        val id = item.itemId

        if (id == R.id.action_settings) {
            openSettings()
            return true
        }

        if (id == R.id.action_upgrade) {

            openShop()
            return true
        }

        if (id == R.id.action_about) {
            openAbout()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
    /**
     * Unregisters the ad receiver while the Activity is going to background.
     */
    override fun onPause() {
        // The receiver stays unregistered while paused; onResume registers it again only on the
        // unpaid path.
        TimerDialogs.runSafely { onAdHidden() }
        unregisterReceivers()
        super.onPause()
    }

    /** Restores the running timer and active button; errors are printed and ignored. */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            restoreState(savedInstanceState)
        } catch (e: Exception) {
            println(e)
        }
    }
    /**
     * Re-loads ads and rebinds views each time the Activity returns to foreground.
     */
    override fun onResume() {
        super.onResume()
        DebugLog.log("resuming")
        isSmallScreen = TimerDialogs.isSmallScreen(this, windowManager)
        if (timerRunning) {
            DebugLog.logState(this, "b " + activeButton.text.toString() + " m " + timeRemaining.toString())
        }
        // we are resuming, so lets see what we are paid for
        if (isPaid()) {
            DebugLog.logState(this, "paid")
            showAds = false
            TimerDialogs.runSafely { onAdLoaded() }
            unregisterReceivers()
            DebugLog.logState(this, "ads gone")
            if (!timerRunning) {
                DebugLog.logState(this, "not running - do shit")
                setScreenLayout()
                setupViews()
                setAdsVisible(false)
                setReviewVisible(this.showReview)
            }
            DebugLog.logState(this, "proc done")
        } else {
            // On the unpaid path the views are rebound without a new setContentView, the ads are
            // shown and the "updateAds" receiver stays registered until onPause.
            showAds = true
            setupViews()
            setAdsVisible(true)
            TimerDialogs.runSafely { onAdDismissed() }
            registerReceivers(this)
        }
        DebugLog.logEvent(this, "resume main")
        // Focus goes to the first grid button after every resume.
        findViewById<Button>(R.id.button0).requestFocus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        DebugLog.log("savig instance state")

        // Only a running timer is saved. When idle, the bundle is cleared before super adds its
        // own state, so restoreState finds no "running" flag and reads false.
        if (timerRunning) {
            outState.putBoolean("running", timerRunning)
            outState.putLong("timeRemaining", timeRemaining)
            outState.putInt("mActiveButton", activeButton.id)
            DebugLog.log("saving " + timeRemaining)
        } else {
            DebugLog.log("not running ")
            outState.clear()
        }
        super.onSaveInstanceState(outState)
    }

    fun onAdOpened() {}

    /** Returns the app to a fully-reset state (buttons, screen lock). */
    fun resetTimerState() {
        // The flag drops first, so a countdown still ticking stops itself on its next tick. The
        // labels are then rewritten from resources and from the custom-timer prefs.
        timerRunning = false
        enableAllButtons()
        resetButtonLabels()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Re-enables every Button in the grid after a timer completes or is cancelled. */
    fun enableAllButtons() {
        val grid = findViewById<GridLayout>(R.id.gv)
        val count = grid.childCount
        for (i in 0 until count) {
            val view = grid.getChildAt(i)
            if (view is Button) {
                view.isEnabled = true
            }
        }
    }


    /**
     * Timer callbacks go through these getters, so they read the fields at tick time rather than
     * values captured when the countdown started.
     */
    fun getActiveButton(): Button = activeButton
    fun isTimerRunning(): Boolean = timerRunning
    fun incrementSetCounter() {
        // Counts on from the tag, not from pendingCount. A tag that is null, non-numeric or 0
        // gives "1 set", and a tag of 2 gives "3 sets" with the tag set to 3; pendingCount rises
        // by one either way.
        val currentCount = setCounterText.tag.toString().toIntOrNull()
        pendingCount++
        if (currentCount == null || currentCount == 0) {
            setCounterText.text = "1 set"
            setCounterText.tag = 1
        } else {
            setCounterText.text = "${currentCount + 1} sets"
            setCounterText.tag = currentCount + 1
        }
    }

 /*****
     * listener functions
  ******/
    fun askLater(v: View) {
        // ReviewManager records the deferral, then showReview is cleared before the banner hides,
        // so the grid margin drops its 50 dp.
        val rm = ReviewManager().apply { initPrefs(this@MainActivity) }
        rm.deferReview(this)
        showReview = false
        setReviewVisible(false)
    }

    /** Launches the in-app shop when the upgrade button is tapped. */
    fun btnUpgrade(v: View) {
        openShop()
    }
    /**
     * Starts the clicked timer; users without access are shown the pro-feature
     * dialog on some clicks, and past 20 clicks are offered the shop.
     */
    fun customTimerClick(g: View) {
        val btn = g as Button
        TimerDialogs.isStartButton(this, btn)
        if (!isGated()) {
            // Without access, each click bumps a stored counter. Counts 1 to 4 and 6 to 9 start
            // the timer at once; 5 and 10 to 20 show the pro-feature dialog with startTimer as its
            // callback; any other count, such as 21, shows the dialog with openShop instead and
            // starts nothing.
            val count = TimerDialogs.bumpCustomClickCount(this)

            when (count) {
                in 1..4 -> startTimer(g)
                5 -> {
                    TimerDialogs.showProFeatureDialog(this) { startTimer(g) }
                }
                in 6..9  -> startTimer(g)
                in 10..20 -> {
                    TimerDialogs.showProFeatureDialog(this) { startTimer(g) }
                }
                else -> TimerDialogs.showProFeatureDialog(this) { openShop() }
            }
        } else {
            startTimer(g)
        }
    }
    /** Opens an email chooser prefilled with the feedback address when user dislikes the app. */
    fun hateApp(v: View) {
        sendFeedbackEmail()
    }

    /** Opens the Play Store page when user likes the app. */
    fun likeApp(v: View) {
        openPlayStore()
    }
    private fun openPlayStore() {
        // The market link opens only when some activity can handle it, and setReviewed runs
        // whether or not the store opened.
        val uri = Uri.parse("market://details?id=${applicationContext.packageName}")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        if (packageManager.queryIntentActivities(goToMarket, 0).isNotEmpty()) {
            startActivity(goToMarket)
        }
        val reviewManager = ReviewManager()
        reviewManager.initPrefs(this)
        reviewManager.setReviewed(this)
    }
    private fun sendFeedbackEmail() {
        // A chooser wraps the ACTION_SEND intent, with recipient, subject and body prefilled as
        // plain text.
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("feedback@apps.example")
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: Gym rest timer.")
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "Please enter details of the issues you have discovered, or suggestions for improvements, thanks. "
        )
        startActivity(Intent.createChooser(intent, "Send your feedback email to developer using:"))
    }

    /***************
     * media control **************/
    private fun loadAds() {
    }

    /**
     * Each drawer entry opens its screen or intent, and unknown ids do nothing. The drawer closes
     * and true is returned in every case.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            R.id.nav_settings -> openSettings()
            R.id.nav_help     -> openHelp()
            R.id.nav_about    -> openAbout()
            R.id.nav_upgrade  -> openShop()
            R.id.nav_email    -> sendFeedbackEmail()
            R.id.nav_share    -> shareApp()
            R.id.nav_review   -> openPlayStore()
        }

        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // super runs first and finishes the activity; then the countdown, its alarm and the
            // timer state are cleared as in onDestroy.
            super.onBackPressed()
            countDownTimer?.cancel()
            countDownTimer = null
            AlarmHelper.cancelAlarm(this)
            resetTimerState()
        }
    }
    /**
     * Zeroes the set count shown in the top counter row.
     */
    fun resetCounter(view: View) {
        // Tag, pendingCount and text are all zeroed, so the next increment shows "1 set".
        setCounterText.tag = 0
        this.pendingCount = 0
        setCounterText.text = "0 sets"
    }
    /**
     * Resets the set counter; users without access are shown the pro-feature
     * dialog on some clicks, and past 20 clicks are offered the shop.
     */
    fun resetCounterClick(g: View) {
        // Without access, counts 2 to 4 and 6 to 9 reset at once; counts 1, 5 and 10 to 20 show
        // the pro-feature dialog with resetCounter as its callback; any other count shows it with
        // openShop.
        if (!isGated()) {
            val count = TimerDialogs.bumpSetCountClickCount(this)
            when (count) {
                1 -> TimerDialogs.showProFeatureDialog(this) { resetCounter(g) }
                in 2..4 -> resetCounter(g)
                5 -> TimerDialogs.showProFeatureDialog(this) { resetCounter(g) }
                in 6..9 -> resetCounter(g)
                in 10..20 -> TimerDialogs.showProFeatureDialog(this) { resetCounter(g) }
                else -> {   /* Past 20 taps – offer the shop */
                    TimerDialogs.showProFeatureDialog(this) { openShop() }
                }
            }
        } else {
            resetCounter(g)
        }
    }

    fun onGeneralAdShown() {}

    /**
     * Handles both the start-timer and stop-timer button flows. When a timer is running any
     * click on the active button cancels it; otherwise the clicked button triggers a new startCountdown.
     */
    fun startTimer(v: View) {
        // recordUse runs on every click, including the one that cancels a running timer. The tag
        // holds seconds, so "90" gives 90 000 ms, and a non-numeric tag makes toLong throw.
        recordUse()
        val timerDefaultMls: Long
        activeButton = v as Button
        timerDefaultMls = activeButton.tag.toString().toLong() * 1000
        startCountdown(
            timerDefaultMls, activeButton
        )
    }
}
