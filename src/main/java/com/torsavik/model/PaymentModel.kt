/*
 * Maps one payment record from JSON, covering the price parts, discounts, refunds, credits and
 * payment details. It has no methods, so values are only read and set through its properties.
 * Amount fields mix Int and Double, and several fields are typed Any? so that Gson fills them with
 * whatever JSON shape arrives.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentModel {
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("appointment_id")
    var appointmentId: String? = null

    @Expose
    @SerializedName("customer_id")
    var customerId: String? = null

    /**
     * Int amounts such as this one make Gson fail when the JSON holds a fractional number like
     * 12.5. Double fields such as discountPrice accept it.
     */
    @Expose
    @SerializedName("service_price")
    var servicePrice: Int = 0

    @Expose
    @SerializedName("slot_price")
    var slotPrice: Int = 0

    @Expose
    @SerializedName("holiday_price")
    var holidayPrice: Int = 0

    @Expose
    @SerializedName("promo_code")
    var promoCode: String? = null

    @Expose
    @SerializedName("discount_price")
    var discountPrice: Double = 0.0

    @Expose
    @SerializedName("order_total")
    var orderTotal: Double = 0.0

    @Expose
    @SerializedName("additional_hours")
    var additionalHours: Int = 0

    @Expose
    @SerializedName("additional_price")
    var additionalPrice: Int = 0

    @Expose
    @SerializedName("cleaning_total")
    var cleaningTotal: Int = 0

    /**
     * Typed Any?, so Gson stores a JSON string as a String, a number as a Double and an object as
     * a map. Callers must check the runtime type before use.
     */
    @Expose
    @SerializedName("payment_id")
    var paymentId: Any? = null

    @Expose
    @SerializedName("payment_reference")
    var paymentReference: Any? = null

    @Expose
    @SerializedName("payment_type")
    var paymentType: Any? = null

    @Expose
    @SerializedName("transaction_no")
    var transactionNo: Any? = null

    @Expose
    @SerializedName("note")
    var note: Any? = null

    @Expose
    @SerializedName("payment_mode")
    var paymentMode: String? = null

    @Expose
    @SerializedName("refund_amount")
    var refundAmount: Int = 0

    @Expose
    @SerializedName("refund_credit")
    var refundCredit: Int = 0

    @Expose
    @SerializedName("type")
    var type: Any? = null

    @Expose
    @SerializedName("discount")
    var discount: Int = 0

    @Expose
    @SerializedName("apply_discount")
    var applyDiscount: Any? = null

    @Expose
    @SerializedName("credit_amount")
    var creditAmount: Double = 0.0

    @Expose
    @SerializedName("reschedule_amount")
    var rescheduleAmount: Int = 0

    @Expose
    @SerializedName("total_amount")
    var totalAmount: Double = 0.0

    @Expose
    @SerializedName("appointment_payment_type")
    var appointmentPaymentType: String? = null

    /**
     * Timestamps are kept as raw text, and no parsing happens here.
     */
    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null

}
