/*
 * Builds the timer app's alert dialogs and keeps the small state behind them. showBlaggerIfNeeded
 * sets blaggerShowing before showing the upgrade dialog, so a second call does nothing while it is
 * up. Either button, or DismissResetListener on any dismissal, clears the flag. The timer picker
 * passes a readable title and a seconds tag to a save callback, such as saveCustomTimer1 or
 * saveCustomTimer2, which store them in the ProFeatures preferences. Two click counters capped at
 * 21 are kept there too. Other helpers check screen size, read a button's label and run code while
 * discarding exceptions.
 */
package ch.syreno.gymresttimer

import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker

import androidx.appcompat.app.AlertDialog

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TimerDialogs {
    /**
     * True from showBlaggerIfNeeded until the upgrade dialog closes. It is held only in memory, so
     * it starts false in a new process.
     */
    private var blaggerShowing: Boolean = false

    /**
     * Counter stored in ProFeatures and capped at 21. Returns the new value, so the 21st and later
     * calls return 21, which the callers take as past 20.
     */
    fun bumpCustomClickCount(context: Context): Int {
        val prefsName = "ProFeatures"
        val paramName = "customClickCount"
        var paramValue = SharedPrefsUtil.getIntPref(context, prefsName, paramName, 0)
        paramValue = minOf(paramValue + 1, 21)
        SharedPrefsUtil.savePref(context, prefsName, paramName, "i", paramValue, false, "")
        SharedPrefsUtil.logAllPrefs(context, prefsName)
        return paramValue
    }

    /**
     * Returns the total seconds as text: (1, 30) gives "90", (0, 45) gives "45" and (0, 0) gives
     * "0".
     */
    fun formatSeconds(min: Int, sec: Int): String {
        var output = sec.toString()
        if (min != 0) {
            output = Integer.toString(min * 60 + sec)
        }
        return output
    }

    /**
     * The neutral button runs func, and the dialog then closes itself as AlertDialog buttons do.
     */
    fun showProFeatureDialog(context: Context, func: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Pro Version Feature")
        builder.setMessage(
                "This is a Pro version feature.\nPlease consider upgrading if you find it useful"
        )
        builder.setNeutralButton(
                "OK",
                { dialog, id -> func() }
        )
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Minutes range from 0 to 10 and seconds from 0 to 59. The listeners copy each wheel into min
     * and sec, which stay 0 if a wheel is never moved. On Okay, saveTimer receives the title from
     * formatMinutesSeconds and the tag from formatSeconds. For 1 min 30 s that is "1 min 30 secs"
     * and "90", and onDone runs after the save.
     */
    fun showTimerPicker(context: Context, saveTimer: (Context, String, String) -> Unit, onDone: () -> Unit) {
        // set picker values
        val inflater = context.applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.number_picker_dialog, null)

        var min = 0
        val minPicker = view.findViewById<NumberPicker>(R.id.min_picker)
        minPicker.maxValue = 10
        minPicker.minValue = 0
        minPicker.setOnValueChangedListener { picker, oldVal, newVal -> min = minPicker.value }

        var sec = 0
        val secPicker = view.findViewById<NumberPicker>(R.id.sec_picker)
        secPicker.maxValue = 59
        secPicker.minValue = 0
        secPicker.setOnValueChangedListener { picker, oldVal, newVal -> sec = secPicker.value }

        val builder = AlertDialog.Builder(context)
        builder.setTitle("Set timer (mins : Secs)")
        builder.setView(view)

        builder.setPositiveButton(
                "Okay",
                { dialog, id ->
                    // get user data from dialog
                    DebugLog.logWithContext(context, "ok clicked " + formatMinutesSeconds(min, sec))
                    DebugLog.logWithContext(context, "ok clicked " + formatSeconds(min, sec))
                    DebugLog.log(
                            "title " + formatMinutesSeconds(min, sec) + " tag " + formatSeconds(
                                    min,
                                    sec
                            )
                    )
                    saveTimer(
                            context,
                            formatMinutesSeconds(min, sec),
                            formatSeconds(min, sec)
                    )
                    onDone()
                }
        )
        // Cancel only closes the dialog, so neither saveTimer nor onDone runs.
        builder.setNegativeButton("Cancel", NoOpClickListener)
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Stores the title and tag for the first custom timer under CT1Title and CT1Tag in
     * ProFeatures.
     */
    fun saveCustomTimer1(context: Context, title: String, tag: String) {
        DebugLog.log("writeCT1toSP called with $title and $tag")
        SharedPrefsUtil.savePref(context, "ProFeatures", "CT1Title", "s", 0, false, title)
        SharedPrefsUtil.savePref(context, "ProFeatures", "CT1Tag", "s", 0, false, tag)
    }

    /**
     * Any Exception from func is discarded; a Throwable that is not an Exception still propagates.
     */
    fun runSafely(func: () -> Unit) {
        try {
            func()
        } catch (ex: Exception) {
        }
    }

    fun setBlaggerShowing(showing: Boolean) {
        blaggerShowing = showing
    }

    /**
     * The screen counts as small when the layout size is small, the density is medium or low, or
     * the height is under 600 pixels. A normal layout at DENSITY_HIGH with 1920 pixels gives
     * false, but the same screen at 480 pixels gives true. A description is logged either way.
     */
    fun isSmallScreen(context: Context, wm: WindowManager): Boolean {
        var screenSizeCategory = "Screen size: "
        val r: android.content.res.Resources = context.getResources()
        var isSmallScreen = false
        var diag = ""

        when (r.configuration.screenLayout and
                android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) {
            android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                screenSizeCategory += "Large"
            }
            android.content.res.Configuration.SCREENLAYOUT_SIZE_NORMAL -> {
                screenSizeCategory += "Normal"
            }
            android.content.res.Configuration.SCREENLAYOUT_SIZE_SMALL -> {
                screenSizeCategory += "Small"
                isSmallScreen = true
            }
            android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                screenSizeCategory += "XLarge"
            }
            else -> {
                screenSizeCategory += "Not XLarge, large, normal or small"
            }
        }
        screenSizeCategory += ", DENSITY: "
        val metrics = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(metrics)
        val density = metrics.densityDpi
        when (density) {
            DisplayMetrics.DENSITY_HIGH -> {
                diag = "DENSITY_HIGH... Density is " + density
            }
            DisplayMetrics.DENSITY_XHIGH -> {
                diag = "DENSITY_XHIGH... Density is " + density
            }
            DisplayMetrics.DENSITY_XXHIGH -> {
                diag = "DENSITY_XXHIGH... Density is " + density
            }
            DisplayMetrics.DENSITY_XXXHIGH -> {
                diag = "DENSITY_XXXHIGH... Density is " + density
            }
            DisplayMetrics.DENSITY_MEDIUM -> {
                diag = "DENSITY_MEDIUM... Density is " + density
                isSmallScreen = true
            }
            DisplayMetrics.DENSITY_LOW -> {
                diag = "DENSITY_LOW... Density is " + density
                isSmallScreen = true
            }
            else -> {
                diag = "Density is neither HIGH, MEDIUM OR LOW.  Density is " + density
            }
        }

        if (metrics.heightPixels < 600) {
            isSmallScreen = true
        }

        DebugLog.logContext(context, screenSizeCategory + diag)

        return isSmallScreen
    }

    /**
     * The button's label serves as its state: true while the text contains the custom_timer_start
     * string.
     */
    fun isStartButton(context: Context, btn: Button): Boolean {
        val startButtonTextStart = context.getString(R.string.custom_timer_start)
        return btn.text.contains(startButtonTextStart)
    }

    /**
     * Each part is left out when it is zero. (1, 30) gives "1 min 30 secs", (2, 0) gives "2 mins "
     * with a trailing space, (0, 1) gives "1 sec" and (0, 0) gives "".
     */
    fun formatMinutesSeconds(min: Int, sec: Int): String {
        val minOutput = if (min != 0) min.toString() + if (min == 1) " min " else " mins " else ""
        val secOutput = if (sec != 0) sec.toString() + if (sec == 1) " sec" else " secs" else ""
        return minOutput + secOutput
    }

    /**
     * Upgrade opens the shop activity. Both buttons dismiss the dialog and clear blaggerShowing,
     * and DismissResetListener clears it for any other dismissal, such as the back key.
     */
    fun showUpgradeDialog(context: Context) {
        DebugLog.log("loading de blagger")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Gym Rest Timer")
        builder.setMessage(
                "You now need to either upgrade to remove adverts.\nOr choose a type of advert to see\nIn order to continue using this app"
        )
        builder.setPositiveButton(
                "Upgrade",
                { dialog, id ->
                    val i = Intent(context, shop::class.java)
                    context.startActivity(i)
                    dialog.dismiss()
                    DebugLog.log("closing de blagger - to shop")
                    setBlaggerShowing(false)
                }
        )
        builder.setNegativeButton(
                "Choose Ad Type",
                { dialog, id ->
                    dialog.dismiss()
                    DebugLog.log("closing de blagger - to ads")
                    setBlaggerShowing(false)
                }
        )
        builder.setOnDismissListener(DismissResetListener)
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Same as saveCustomTimer1, but for the second timer, under CT2Title and CT2Tag.
     */
    fun saveCustomTimer2(context: Context, title: String, tag: String) {
        SharedPrefsUtil.savePref(context, "ProFeatures", "CT2Title", "s", 0, false, title)
        SharedPrefsUtil.savePref(context, "ProFeatures", "CT2Tag", "s", 0, false, tag)
    }

    /**
     * The try only guards the launch call. func runs later on Dispatchers.Default, so exceptions
     * it throws are not caught here.
     */
    fun runSafelyInCoroutine(func: () -> Unit) {
        try {
            GlobalScope.launch { func() }
        } catch (ex: Exception) {
        }
    }

    /**
     * Same capped counter as bumpCustomClickCount, kept under setCountClickCount. A stored 20
     * becomes 21 and returns 21, and a stored 21 stays 21.
     */
    fun bumpSetCountClickCount(context: Context): Int {
        val prefsName = "ProFeatures"
        val paramName = "setCountClickCount"
        var paramValue = SharedPrefsUtil.getIntPref(context, prefsName, paramName, 0)
        paramValue = minOf(paramValue + 1, 21)
        SharedPrefsUtil.savePref(context, prefsName, paramName, "i", paramValue, false, "")
        SharedPrefsUtil.logAllPrefs(context, prefsName)
        return paramValue
    }

    fun showBlaggerIfNeeded(context: Context) {
        DebugLog.log("outer loading de blagger")
        if (!blaggerShowing) {
            DebugLog.log("outer loading de blagger - calling inner load now")
            setBlaggerShowing(true)
            showUpgradeDialog(context)
            DebugLog.log("outer loading de blagger innner call complete")
        } else {
            DebugLog.log("outer loading de blagger - it is still true - dlg shd be visi somewhere")
        }
    }

    /**
     * OK closes the dialog through DismissClickListener; no state changes.
     */
    fun showCustomTimerInfo(context: Context) {
        DebugLog.log("Cust time info dialog")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Custom Timers (Pro Version Feature)")
        builder.setMessage("Click to run the timer.\nLong press to modify the timer duration")
        builder.setNeutralButton("OK", DismissClickListener)
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }
}
