/*
 * Wraps MainActivity.onRewardClosed as a no-argument function and forwards each call to it.
 */
package ch.syreno.gymresttimer

internal class RewardClosedHandler(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.onRewardClosed()
    }
}
