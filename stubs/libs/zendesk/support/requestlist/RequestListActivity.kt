// Stand-in for the Zendesk Support SDK request list screen: its builder asks for the screen by intent.
package zendesk.support.requestlist

import android.content.Context
import zendesk.support.request.RequestActivity

class RequestListActivity {

    class Builder {
        fun show(context: Context, config: RequestActivity.UiConfig) {
            context.startActivity(config.toIntent(context, RequestListActivity::class.java))
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
