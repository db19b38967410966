package com.torsavik.util

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MyApplication : Application() {

    override fun onCreate() {
        // Hilt needs this class to be annotated; the override adds no work of its own.
        super.onCreate()
    }
}
