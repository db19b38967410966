package com.torsavik.util

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MyApplication : Application() {

    companion object {
        var mainApplication: MyApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        mainApplication = this
    }
}
