// Stand-in for the UXCam session-recording SDK: no recording service here, it keeps what the app sets.
package com.uxcam

import com.uxcam.datamodel.UXConfig

class UXCam {

    companion object {
        var identity: String? = null
            private set
        val properties = HashMap<String, String?>()
        var config: UXConfig? = null
            private set
        var improvedCapture = false
            private set

        fun setUserIdentity(identity: String?) {
            this.identity = identity
        }

        fun setUserProperty(key: String, value: String?) {
            properties[key] = value
        }

        fun startWithConfiguration(config: UXConfig) {
            this.config = config
        }

        fun setImprovedScreenCaptureEnabled(enabled: Boolean) {
            improvedCapture = enabled
        }
    }
}
