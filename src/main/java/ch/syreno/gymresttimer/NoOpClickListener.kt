/*
 * Button listener that does nothing; AlertDialog still closes itself.
 */
package ch.syreno.gymresttimer

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {}
}
