// Stand-in for the Zendesk Answer Bot SDK (zendesk.answerbot).
package zendesk.answerbot

import zendesk.core.Zendesk
import zendesk.messaging.Engine
import zendesk.support.Support

enum class AnswerBot {
    INSTANCE;

    var isInitialized = false
        private set

    fun init(zendesk: Zendesk, support: Support) {
        // Only the flag is set, and both arguments are ignored.
        isInitialized = true
    }
}

class AnswerBotEngine private constructor() : Engine {
    companion object {
        fun engine(): Engine = AnswerBotEngine()
    }
}
