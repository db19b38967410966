// Stand-in for the Zendesk Support SDK request screen: its builder keeps the request settings and asks for the screen by intent.
package zendesk.support.request

import android.content.Context
import android.content.Intent

class RequestActivity {

    class UiConfig(val requestId: String?, val subject: String?, val tags: List<String?>) {

        fun toIntent(context: Context, activityClass: Class<*>): Intent = Intent(context, activityClass)
            .putExtra("request_id", requestId)
            .putExtra("subject", subject)
            .putExtra("tags", tags.toTypedArray())
    }

    class Builder {
        private var requestId: String? = null
        private var subject: String? = null
        private var tags: List<String?> = emptyList()

        fun withRequestId(requestId: String?) = apply { this.requestId = requestId }

        fun withRequestSubject(subject: String?) = apply { this.subject = subject }

        fun withTags(vararg tags: String?) = apply { this.tags = tags.toList() }

        fun config() = UiConfig(requestId, subject, tags)

        fun show(context: Context) {
            context.startActivity(config().toIntent(context, RequestActivity::class.java))
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
