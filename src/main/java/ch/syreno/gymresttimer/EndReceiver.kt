/*
 * Turns the end-of-rest broadcast into a log line and then the alarm; because logging comes first,
 * the line is written even if runAlarm throws.
 */
package ch.syreno.gymresttimer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the "end" broadcast that AlarmHelper.setAlarm schedules and sounds the alarm.
 */
class EndReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        DebugLog.log(context, "end of rest period")
        AlarmHelper.runAlarm(context)
    }
}
