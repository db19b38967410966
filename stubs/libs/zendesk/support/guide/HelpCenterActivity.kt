// Stand-in for the Zendesk Support SDK help centre screen: its builder asks for the screen by intent.
package zendesk.support.guide

import android.content.Context
import android.content.Intent

class HelpCenterActivity {

    class Builder {
        fun show(context: Context) {
            context.startActivity(Intent(context, HelpCenterActivity::class.java))
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
