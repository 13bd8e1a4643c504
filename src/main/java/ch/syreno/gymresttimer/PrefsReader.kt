package ch.syreno.gymresttimer

import android.content.Context
import android.media.AudioManager

import androidx.appcompat.app.AppCompatActivity

/**
 * Created directly with PrefsReader(). Every method reads "SettingPrefs" through the passed
 * context, not through this instance.
 */
class PrefsReader : AppCompatActivity() {
    // class should assist with reading preferences (for use by other classes)

    fun isFlashEnabled(context: Context): Boolean {
        var returnVal = false
        val settings = context.getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE)
        val key = Settings.flashScreenKey
        returnVal = settings.getBoolean(key, false)
        return returnVal
    }

    fun isKeepScreenOnEnabled(context: Context): Boolean {
        var returnVal = false
        val settings = context.getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE)
        val key = Settings.keepScreenOnKey
        returnVal = settings.getBoolean(key, false)
        return returnVal
    }

    fun isLongToneEnabled(context: Context): Boolean {
        var returnVal = false
        val settings = context.getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE)
        val key = Settings.durationKey
        returnVal = settings.getBoolean(key, false)
        return returnVal
    }

    fun isAlternateToneEnabled(context: Context): Boolean {
        var returnVal = false
        val settings = context.getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE)
        val key = Settings.ringToneKey
        returnVal = settings.getBoolean(key, false)
        return returnVal
    }

    fun isVibrateEnabled(context: Context): Boolean {
        var returnVal = false
        val settings = context.getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE)
        val key = Settings.vibrateKey
        returnVal = settings.getBoolean(key, false)
        return returnVal
    }

    /**
     * Manual mode returns the stored setting (default Settings.defaultVolume). Otherwise it
     * returns the alarm stream level, from 0 to the stream max. If the stream cannot be read, it
     * falls back to 1. getVolumePercent divides either value by the stream max.
     */
    fun getAlarmVolume(context: Context): Int {
        val settings = context.getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE)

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
