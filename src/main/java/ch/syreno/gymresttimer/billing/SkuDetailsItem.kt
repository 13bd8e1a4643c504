/*
 * Only two shapes can be built. A header has rowType 0, with sku, price, description and billing
 * type null. A product copies its SkuDetails fields and takes both types from the caller.
 */
package ch.syreno.gymresttimer.billing

import com.android.billingclient.api.SkuDetails

/**
 * A row of the shop's list: a header with only a title, or a product with its details.
 */
class SkuDetailsItem private constructor(
    val sku: String?,
    val title: String,
    val price: String?,
    val description: String?,
    val rowType: Int,
    val billingType: String?
) {
    constructor(title: String) : this(null, title, null, null, 0, null)

    constructor(skuDetails: SkuDetails, rowType: Int, billingType: String) : this(
        skuDetails.sku, skuDetails.title, skuDetails.price, skuDetails.description, rowType, billingType
    )
}
