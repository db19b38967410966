// Stand-in for the Zendesk Chat SDK (zendesk.chat): chat is never initialised here, so it has no providers.
package zendesk.chat

import zendesk.messaging.Engine

enum class Chat {
    INSTANCE;

    /**
     * Always null here; the SDK returns providers once Chat.INSTANCE.init has run.
     */
    fun providers(): Providers? = null
}

interface Providers {
    fun profileProvider(): ProfileProvider
    fun chatProvider(): ChatProvider
}

interface ProfileProvider {
    fun setVisitorInfo(visitorInfo: VisitorInfo, callback: Any?)
}

interface ChatProvider {
    fun observeChatState(scope: ObservationScope, observer: Observer<ChatState>)
}

fun interface Observer<T> {
    fun update(value: T)
}

class ObservationScope

class ChatState(val chatSessionStatus: ChatSessionStatus)

enum class ChatSessionStatus { INITIALIZING, CONFIGURING, STARTED, ENDING, ENDED }

class VisitorInfo private constructor(val name: String?, val email: String?, val phoneNumber: String?) {

    class Builder {
        private var name: String? = null
        private var email: String? = null
        private var phoneNumber: String? = null

        fun withName(name: String?) = apply { this.name = name }

        fun withEmail(email: String?) = apply { this.email = email }

        fun withPhoneNumber(phoneNumber: String?) = apply { this.phoneNumber = phoneNumber }

        fun build() = VisitorInfo(name, email, phoneNumber)
    }

    companion object {
        fun builder() = Builder()
    }
}

class ChatEngine private constructor() : Engine {
    companion object {
        fun engine(): Engine = ChatEngine()
    }
}
