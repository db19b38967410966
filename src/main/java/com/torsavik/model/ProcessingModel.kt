/*
 * Maps card processing references from snake_case JSON keys into four nullable string properties,
 * each left null when its key is missing.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProcessingModel {
    @Expose
    @SerializedName("acquirer_transaction_id")
    var acquirerTransactionId: String? = null

    @Expose
    @SerializedName("retrieval_reference_number")
    var retrievalReferenceNumber: String? = null

    @Expose
    @SerializedName("merchant_category_code")
    var merchantCategoryCode: String? = null

    @Expose
    @SerializedName("scheme_merchant_id")
    var schemeMerchantId: String? = null
}
