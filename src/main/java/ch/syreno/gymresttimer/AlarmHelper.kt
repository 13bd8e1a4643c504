/*
 * Schedules, cancels and plays the rest-timer alarm. setAlarm registers a broadcast to EndReceiver
 * through AlarmManager, and cancelAlarm rebuilds that same broadcast to remove it; both are
 * guarded by the in-memory alarmSet flag. runAlarm and playAlerts read volume and options through
 * PrefsReader and pass them to playBeeps. playBeeps plays a tone pattern on the alarm stream, then
 * may vibrate and start the Flash activity. Volume is turned from a stream level into the 0 to 100
 * percent scale that ToneGenerator takes.
 */
package ch.syreno.gymresttimer

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator

object AlarmHelper {

    /**
     * True from setAlarm until cancelAlarm. It is held only in memory, so a new process starts
     * with false, and cancelAlarm then does nothing.
     */
    private var alarmSet = false

    fun cancelAlarm(context: Context) {
        if (alarmSet) {
            // Uses the same request code 1, action and EndReceiver class as setAlarm, which lets
            // this match the scheduled alarm; both the PendingIntent and the AlarmManager entry
            // are then cancelled.
            val pIntent =
                    PendingIntent.getBroadcast(
                            context,
                            1,
                            Intent("end", null, context, EndReceiver::class.java),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
            pIntent.cancel()
            val alarm: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarm.cancel(pIntent)
            alarmSet = false
        }
    }

    /**
     * With longDuration, alternate mode plays three 1200 ms tones at 0, 1700 and 3400 ms, and the
     * other mode plays four at 0, 750, 1500 and 2250 ms. Otherwise a single 600 ms tone plays.
     * Vibration and flash start right after the first tone is queued, not after the series.
     */
    private fun playBeeps(
            context: Context,
            volume: Int,
            vibrateEnabled: Boolean,
            alternateEnabled: Boolean,
            longDuration: Boolean,
            flashEnabled: Boolean
    ) {
        // An exception here, such as Handler() on a thread without a Looper, skips the remaining
        // steps, including vibration and flash, and is logged as an unrecoverable error.
        try {
            var toneType: Int
            val toneG = ToneGenerator(AudioManager.STREAM_ALARM, volume)

            val duration = if (longDuration) 1200 else 600
            if (alternateEnabled) {
                toneType = ToneGenerator.TONE_CDMA_HIGH_L
                toneG.startTone(toneType, duration)

                if (longDuration) {
                    Handler().postDelayed(
                            {
                                toneG.startTone(toneType, duration)
                                DebugLog.log("run after delay")
                            },
                            1700
                    )
                    Handler().postDelayed(
                            {
                                toneG.startTone(toneType, duration)
                                DebugLog.log("run after delay")
                            },
                            3400
                    )
                }
            } else {
                toneType = ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD
                toneG.startTone(toneType, duration)

                if (longDuration) {
                    Handler().postDelayed(
                            {
                                toneG.startTone(toneType, duration)
                                DebugLog.log("run after delay")
                            },
                            750
                    )
                    Handler().postDelayed(
                            {
                                toneG.startTone(toneType, duration)
                                DebugLog.log("run after delay")
                            },
                            1500
                    )
                    Handler().postDelayed(
                            {
                                toneG.startTone(toneType, duration)
                                DebugLog.log("run after delay")
                            },
                            2250
                    )
                }
            }

            // Released once the last tone is over: long alternate mode ends at 3400 + 1200 ms.
            Handler().postDelayed({ toneG.release() }, 5000)

            if (vibrateEnabled) {
                vibrate(context)
            }
            if (flashEnabled) {
                startFlash(context, longDuration)
            }

        } catch (e: Exception) {
            val s = context.getString(R.string.unrecoverable_error)
            DebugLog.logError(context, s)
        }
    }

    /**
     * alarm is a delay in milliseconds from now, so 90000 fires the EndReceiver broadcast 90 s
     * later. Below API 19 set is used, API 19 to 22 uses setExact, and API 23 and up uses
     * setAlarmClock. The first two count from elapsedRealtime, which keeps running while the
     * device sleeps.
     */
    fun setAlarm(context: Context, alarm: Long) {
        DebugLog.log("-----------------set alarm shutdown called")
        val i = Intent("end", null, context, EndReceiver::class.java)
        // Lets the broadcast reach the app even while it is in the stopped state.
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        val pIntent = PendingIntent.getBroadcast(context, 1, i, 0)
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            DebugLog.log("sub api 19 alarm set")
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + alarm, pIntent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DebugLog.log("running23")
            // The show intent opens the main screen rather than firing the alarm. AlarmClockInfo
            // takes wall-clock time, so currentTimeMillis is used here instead of elapsedRealtime.
            val showIntent = PendingIntent.getActivity(context, 2, Intent(context, MainActivity::class.java), 0)
            alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(System.currentTimeMillis() + alarm, showIntent), pIntent)
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + alarm, pIntent)
        }
        alarmSet = true
    }

    // starts the Flash activity.
    fun startFlash(context: Context, longDuration: Boolean) {
        val intent = Intent(context, Flash::class.java)
        val extras = Bundle()
        // Flash length in milliseconds, passed to Flash under "key": 3000 with long tones, 1200
        // otherwise.
        val flashDuration = if (longDuration) 3000 else 1200
        extras.putInt("key", flashDuration)
        intent.putExtras(extras)
        // The alarm's receiver context is not an activity, so the flash needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }

    /**
     * Three 500 ms pulses with 100 ms gaps, 1700 ms in all; repeat index -1 plays the pattern
     * once. Both branches use the same pattern, through VibrationEffect from API 26.
     */
    private fun vibrate(context: Context) {
        val v: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(
                    VibrationEffect.createWaveform(
                            longArrayOf(0, 500, 100, 500, 100, 500),
                            -1
                    )
            )
        } else {
            v.vibrate(longArrayOf(0, 500, 100, 500, 100, 500), -1)
        }
    }

    /**
     * Tone style and flash come from the caller, while volume and vibration come from stored
     * preferences; runAlarm instead reads every option from preferences.
     */
    fun playAlerts(
            context: Context,
            alternateEnabled: Boolean,
            longDuration: Boolean,
            flashEnabled: Boolean
    ) {
        val volume: Int = getVolumePercent(context)
        val vibrateEnabled: Boolean = isVibrateEnabled(context)

        playBeeps(
                context,
                volume,
                vibrateEnabled,
                alternateEnabled,
                longDuration,
                flashEnabled
        )
    }

    fun isLongToneEnabled(context: Context): Boolean = PrefsReader().isLongToneEnabled(context)

    fun isAlternateToneEnabled(context: Context): Boolean =
            PrefsReader().isAlternateToneEnabled(context)

    fun isFlashEnabled(context: Context): Boolean = PrefsReader().isFlashEnabled(context)

    fun isVibrateEnabled(context: Context): Boolean = PrefsReader().isVibrateEnabled(context)

    fun getAlarmVolume(context: Context): Int = PrefsReader().getAlarmVolume(context)

    /**
     * Turns the stored level into a percent of the alarm stream's maximum. With level 5 and a
     * maximum of 7, 500 / 7 = 71.4, truncated to 71. If AudioManager is missing or throws, the
     * divisor stays 1.
     */
    fun getVolumePercent(context: Context): Int {
        val currentVolume = getAlarmVolume(context)
        var maxVolume = 1
        try {
            val am: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            if (am != null) {
                maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            } else {
                DebugLog.log("getStreamMaxVolume failed: am was null")
            }
        } catch (e: Exception) {
            DebugLog.log("getStreamMaxVolume failed: " + e)
        }

        val volumePercent = ((currentVolume * 100).toDouble() / maxVolume).toInt()

        DebugLog.log("vol current " + currentVolume)
        DebugLog.log("vol required " + volumePercent)
        DebugLog.log("vol max " + maxVolume)

        return volumePercent
    }

    /**
     * Options are read at call time, so a settings change applies to the next run without
     * rescheduling.
     */
    fun runAlarm(context: Context) {

        val volume: Int = getVolumePercent(context)
        val vibrateEnabled: Boolean = isVibrateEnabled(context)

        playBeeps(
                context,
                volume,
                vibrateEnabled,
                isAlternateToneEnabled(context),
                isLongToneEnabled(context),
                isFlashEnabled(context)
        )
        DebugLog.log("alarm run")
    }
}
