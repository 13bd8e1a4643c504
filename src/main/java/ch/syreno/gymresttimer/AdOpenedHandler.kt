/*
 * Wraps MainActivity.onAdOpened as a no-argument function and forwards each call to it.
 */
package ch.syreno.gymresttimer

internal class AdOpenedHandler(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.onAdOpened()
    }
}
