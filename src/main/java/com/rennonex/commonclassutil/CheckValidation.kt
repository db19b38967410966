/*
 * Accepts an email only when it is non-empty and fully matches Android's built-in EMAIL_ADDRESS
 * pattern.
 */
package com.rennonex.commonclassutil

import android.util.Patterns

class CheckValidation {

    companion object {

        fun isValidEmail(email: String): Boolean =
            email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
