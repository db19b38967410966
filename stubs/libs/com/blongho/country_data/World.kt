// Stand-in for the World country data library: flags are drawables named by the lower-case ISO code, 0 when there is none.
package com.blongho.country_data

import android.annotation.SuppressLint
import android.content.Context

class World {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var context: Context? = null

        fun init(context: Context?) {
            this.context = context?.applicationContext
        }

        fun getFlagOf(countryCode: String?): Int {
            val ctx = context ?: return 0
            if (countryCode.isNullOrEmpty()) return 0
            return ctx.resources.getIdentifier(countryCode.lowercase(), "drawable", ctx.packageName)
        }
    }
}
