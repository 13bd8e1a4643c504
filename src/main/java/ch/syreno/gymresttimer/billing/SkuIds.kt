/*
 * Only the exact type "inapp" yields ids, always in this order; any other type gets an empty list.
 */
package ch.syreno.gymresttimer.billing

/**
 * The shop's product ids by billing type.
 */
object SkuIds {
    fun getSkuList(type: String): List<String> =
        if (type == "inapp") listOf("remove_ads_1chf", "remove_ads_3chf", "remove_ads_5chf") else emptyList()
}
