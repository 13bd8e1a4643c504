package ch.syreno.gymresttimer

import android.content.Context

object SharedPrefsUtil {
    /**
     * Saves a setting to SharedPreferences
     * @param c Context as required by SharedPreferences
     * @param SharedPref Shared Pref name
     * @param spName Name of preference item
     * @param spType b=boolean, i=int, s=string
     * @param iValue Int value
     * @param bValue Bool value
     * @param sValue String value
     */
    fun savePref(c: Context, SharedPref: String, spName: String, spType: String, iValue: Int, bValue: Boolean, sValue: String?) {
        val pref = c.getSharedPreferences(SharedPref, Context.MODE_PRIVATE)
        val editor = pref.edit()

        // Only the value that matches spType is stored, and the other two arguments are ignored.
        // spType is compared case-sensitively, so "I" or "int" falls through to the error branch.
        if (spType == "i")
            editor.putInt(spName, iValue)
        else if (spType == "b")
            editor.putBoolean(spName, bValue)
        else if (spType== "s")
            editor.putString(spName, sValue)
        else
            DebugLog.logError(c, "invalid settings sp type")

        // This runs even after an invalid spType, committing an empty edit. commit writes
        // synchronously on the calling thread, and its success result is not checked.
        editor.commit()
        // The listing runs after the commit so it shows the value just written.
        logAllPrefs(c, SharedPref)
    }

    /**
     * Reads a preference from a shared preference with String value
     * @param c Context
     * @param SharedPref Name of shared pref
     * @param spName Name of preference item
     * @param default Default value if name not found
     * @return Either the name's value or the default value
     */
    fun getStringPref(c: Context, SharedPref: String, spName: String, default: String): String {
        val pref = c.getSharedPreferences(SharedPref, Context.MODE_PRIVATE)
        // getString is nullable in Kotlin, and the elvis operator keeps this function's String return
        // type non-null.
        return pref.getString(spName, default) ?: default
    }

    /**
     * Reads a preference from a shared preference with int value
     * @param c Context
     * @param SharedPref Name of shared pref
     * @param spName Name of preference item
     * @param default Default value if name not found
     * @return Either the name's value or the default value
     */
    fun getIntPref(c: Context, SharedPref: String, spName: String, default: Int): Int {
        val pref = c.getSharedPreferences(SharedPref, Context.MODE_PRIVATE)
        // SharedPreferences throws ClassCastException if spName holds a non-int value; the default
        // covers only a missing key. The same applies to getBooleanPref.
        return pref.getInt(spName, default)
    }

    /**
     * Reads a preference from a shared preference with bool value
     * @param c Context
     * @param SharedPref Name of shared pref
     * @param spName Name of preference item
     * @param default Default value if name not found
     * @return Either the name's value or the default value
     */
    fun getBooleanPref(c: Context, SharedPref: String, spName: String, default: Boolean): Boolean {
        val pref = c.getSharedPreferences(SharedPref, Context.MODE_PRIVATE)
        return pref.getBoolean(spName, default)
    }

    /**
     * Log all preference names and values
     * @param c Context
     * @param prefs List of preference files names
     */
    fun logAllPrefs(c: Context, vararg prefs: String) {
        // This set is the fallback for getStringSet, which is only called for keys already found to
        // hold a set. Capacity 1 fits the single marker entry.
        val set = HashSet<String>(1)
        set.add("Set Error!")

        DebugLog.log("Listing Shared Prefs -----------------------------------")
        // With no file names, only the two banner lines are logged.
        for (prefName in prefs) {
            val preference = c.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            val allPrefs = preference.all
            var prefValue: Any? = null
            // Each value is read back through the typed getter that matches its runtime type, using
            // the same key.
            for (key in allPrefs.keys) {
                val testValue = allPrefs[key]
                if (testValue is String)
                    prefValue = preference.getString(key, "error!")
                if (testValue is Int)
                    prefValue = preference.getInt(key, -1)
                if (testValue is Boolean)
                    prefValue = preference.getBoolean(key, false)
                if (testValue is Set<*>)
                    prefValue = preference.getStringSet(key, set)
                DebugLog.log(String.format("Shared Preference : %s - %s : %s", prefName, key, prefValue.toString()))
            }
        }
        DebugLog.log("End of Shared Prefs ------------------------------------")
    }
}
