package com.torsavik

import com.torsavik.activity.SplashActivity
import com.torsavik.activity.SplashHomeActivity
import com.torsavik.util.AppConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun freshInstallGoesFromSplashToSplashHomeWithTheCountries() {
        val splash = launch(SplashActivity::class.java).get()
        waitFor("the country list") { splash.isFinishing }
        assertTrue(AppConstant.countryList.any { it.countryFlag == "QA" })
        assertEquals(SplashHomeActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }
}
