/*
 * Keeps two purchase flags and two counters as SharedPreferences values in one private file, all
 * read and written through prefs. Callers count opens and uses while recording and ask
 * shouldShowReview whether to show the banner. They then either stop the counting with setReviewed
 * or start it over with deferReview. Every write uses apply, so the next read sees the new value
 * at once and it reaches disk later.
 */
package ch.syreno.gymresttimer

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps what the user has paid for and when to ask for a review, in the "ReviewPrefs" file.
 * Callers create it with ReviewManager() and call initPrefs first.
 */
class ReviewManager {
    companion object {
        const val prefsName = "ReviewPrefs"
        private const val paidKey = "Paid"
        private const val supportedKey = "Supported"
        private const val opensKey = "Opens"
        private const val usesKey = "Uses"
        private const val reviewedKey = "Reviewed"

        // The review banner shows once both counts reach these.
        const val opensBeforeReview = 5
        const val usesBeforeReview = 10
    }

    /**
     * lateinit: any method but initPrefs throws UninitializedPropertyAccessException until
     * initPrefs has run.
     */
    private lateinit var prefs: SharedPreferences

    fun initPrefs(context: Context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    fun setPaid(context: Context, paid: Boolean) {
        prefs.edit().putBoolean(paidKey, paid).apply()
    }

    fun isPaid(context: Context): Boolean = prefs.getBoolean(paidKey, false)

    fun setSupported(context: Context, supported: Boolean) {
        prefs.edit().putBoolean(supportedKey, supported).apply()
    }

    fun isSupported(context: Context): Boolean = prefs.getBoolean(supportedKey, false)

    /** True when the user has paid, which hides the ads. */
    fun canShowAds(context: Context): Boolean = isPaid(context)

    /** True with the supporting purchase, which unlocks the pro features. */
    fun hasSupportAccess(context: Context): Boolean = isPaid(context) && isSupported(context)

    /** Opens and uses are counted until the user has reviewed. */
    fun isRecording(context: Context): Boolean = !prefs.getBoolean(reviewedKey, false)

    /**
     * A missing key counts as 0, so the first call stores 1; the count keeps growing past the
     * threshold, since shouldShowReview only tests >=.
     */
    fun addOpen(context: Context) {
        prefs.edit().putInt(opensKey, prefs.getInt(opensKey, 0) + 1).apply()
    }

    fun addUse(context: Context) {
        prefs.edit().putInt(usesKey, prefs.getInt(usesKey, 0) + 1).apply()
    }

    /**
     * Example: 10 opens with 9 uses gives false, one more use makes it true, and once reviewed it
     * stays false whatever the counts.
     */
    fun shouldShowReview(context: Context): Boolean =
        isRecording(context) && prefs.getInt(opensKey, 0) >= opensBeforeReview &&
            prefs.getInt(usesKey, 0) >= usesBeforeReview

    fun setReviewed(context: Context) {
        prefs.edit().putBoolean(reviewedKey, true).apply()
    }

    /** Starts both counts again, so the banner returns after as many opens and uses. */
    fun deferReview(context: Context) {
        // Leaves the reviewed flag alone, so counting goes on.
        prefs.edit().putInt(opensKey, 0).putInt(usesKey, 0).apply()
    }

    /** Each stored key with its value, a line each. */
    fun describePrefs(context: Context): String =
        prefs.all.toSortedMap().entries.joinToString("\n") { "${it.key}: ${it.value}" }
}
