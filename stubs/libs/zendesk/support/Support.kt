// Stand-in for the Zendesk Support SDK (zendesk.support): set-up and its messaging engine.
package zendesk.support

import java.util.Locale
import zendesk.core.Zendesk
import zendesk.messaging.Engine

enum class Support {
    INSTANCE;

    var zendesk: Zendesk? = null
        private set
    var helpCenterLocale: Locale? = null
        private set

    fun init(zendesk: Zendesk) {
        this.zendesk = zendesk
    }

    fun setHelpCenterLocaleOverride(locale: Locale) {
        helpCenterLocale = locale
    }
}

class SupportEngine private constructor() : Engine {
    companion object {
        fun engine(): Engine = SupportEngine()
    }
}
