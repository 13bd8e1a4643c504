/*
 * Clears the upgrade-dialog flag in TimerDialogs whenever a dialog closes.
 */
package ch.syreno.gymresttimer

import android.content.DialogInterface

object DismissResetListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        TimerDialogs.setBlaggerShowing(false)
    }
}
