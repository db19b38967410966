// Stand-in for the Zendesk messaging SDK (zendesk.messaging): its builder asks for the messaging screen by intent.
package zendesk.messaging

import android.content.Context
import android.content.Intent

interface Engine

class MessagingActivity {

    class Builder {
        private var engines: List<Engine> = emptyList()
        private var botAvatar = 0

        fun withEngines(vararg engines: Engine) = apply { this.engines = engines.toList() }

        fun withBotAvatarDrawable(drawable: Int) = apply { botAvatar = drawable }

        fun show(context: Context) {
            context.startActivity(
                Intent(context, MessagingActivity::class.java)
                    .putExtra("engines", engines.map { it.javaClass.name }.toTypedArray())
                    .putExtra("bot_avatar", botAvatar)
            )
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
