/*
 * Button listener that only closes the dialog it belongs to.
 */
package ch.syreno.gymresttimer

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
