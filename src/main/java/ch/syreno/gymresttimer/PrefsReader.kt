/*
 * Reads the user's alarm settings from shared preferences for AlarmHelper. It reads flags for
 * flash, keep-screen-on, long tone, alternate tone and vibrate, each false when unset, plus an
 * alarm volume level. Every call reads the stored value afresh, so no state is cached between
 * calls. The volume is either a manually stored level or the alarm stream's current level, and
 * AlarmHelper.getVolumePercent turns it into a percent.
 */
package ch.syreno.gymresttimer

import android.content.Context
import android.media.AudioManager

import androidx.appcompat.app.AppCompatActivity

/**
 * Created directly with PrefsReader(). Every method reads Settings.prefsName through the passed
 * context, not through this instance.
 */
class PrefsReader : AppCompatActivity() {
    // class should assist with reading preferences (for use by other classes)

    fun isFlashEnabled(context: Context): Boolean {
        val settings = context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE)
        return settings.getBoolean(Settings.flashScreenKey, false)
    }

    fun isKeepScreenOnEnabled(context: Context): Boolean {
        val settings = context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE)
        return settings.getBoolean(Settings.keepScreenOnKey, false)
    }

    /**
     * The long-tone option is stored under durationKey.
     */
    fun isLongToneEnabled(context: Context): Boolean {
        val settings = context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE)
        return settings.getBoolean(Settings.durationKey, false)
    }

    /**
     * The alternate-tone option is stored under ringToneKey.
     */
    fun isAlternateToneEnabled(context: Context): Boolean {
        val settings = context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE)
        return settings.getBoolean(Settings.ringToneKey, false)
    }

    fun isVibrateEnabled(context: Context): Boolean {
        val settings = context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE)
        return settings.getBoolean(Settings.vibrateKey, false)
    }

    /**
     * Returns a stream level, not a percent. With manual volume on, it returns the stored
     * volumeKey value, or Settings.defaultVolume when none is stored. Otherwise it returns the
     * alarm stream's current level, and a failed AudioManager read gives 1.
     */
    fun getAlarmVolume(context: Context): Int {
        val settings = context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE)

        val useManual = settings.getBoolean(Settings.manualVolumeKey, false)
        var alarmVolume: Int = 1
        if (useManual) {
            alarmVolume = settings.getInt(Settings.volumeKey, Settings.defaultVolume)
            DebugLog.log("man vol " + alarmVolume)
        } else {
            // alarmVolume value between 0 and maximum.
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            try {
                if (audioManager != null) {
                    alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
                } else {
                    DebugLog.log("getVolume getStreamVolume failed am was null")
                    alarmVolume = 1
                }
            } catch (ex: Exception) {
                DebugLog.log("getVolume getStreamVolume failed " + ex)
                alarmVolume = 1
            }
            DebugLog.log("al stream vol " + alarmVolume)
        }

        return alarmVolume
    }
}
