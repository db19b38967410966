/*
 * Gson model wrapping a single question text, null when absent.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuestionModel {
    @SerializedName("question")
    @Expose
    var question: String? = null
}
