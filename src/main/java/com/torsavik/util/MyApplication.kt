/*
 * Runs process-wide setup at launch: stores itself in mainApplication, then initializes Firebase
 * and Stripe, passing AppConstant.STRIPE_KEY.
 */
package com.torsavik.util

import android.app.Application
import com.google.firebase.FirebaseApp
import com.stripe.android.PaymentConfiguration
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MyApplication : Application() {

    companion object {
        var mainApplication: MyApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        mainApplication = this
        FirebaseApp.initializeApp(this)
        PaymentConfiguration.init(this, AppConstant.STRIPE_KEY)
    }
}
