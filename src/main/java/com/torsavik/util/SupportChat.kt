/*
 * Sets up the Zendesk SDK and opens one of its support screens: every public entry point first
 * runs init, which initializes the core SDK with the app credentials, sets an anonymous identity
 * from the stored name and email, and then starts Support and AnswerBot. createChat then swaps in
 * a JWT identity taken from the stored auth token, registers a chat-state observer, and opens
 * messaging with the answer bot, support and chat engines. Because init runs on every call, SDK
 * setup is repeated each time a screen is opened. The visitorSet flag is shared across all calls.
 */
package com.torsavik.util

import android.content.Context
import com.rennonex.commonclassutil.LogUtil
import com.torsavik.R
import com.torsavik.retrofit.APIClient
import java.util.Locale
import zendesk.answerbot.AnswerBot
import zendesk.answerbot.AnswerBotEngine
import zendesk.chat.Chat
import zendesk.chat.ChatEngine
import zendesk.chat.ChatSessionStatus
import zendesk.chat.ObservationScope
import zendesk.chat.ProfileProvider
import zendesk.chat.VisitorInfo
import zendesk.core.AnonymousIdentity
import zendesk.core.JwtIdentity
import zendesk.core.Zendesk
import zendesk.messaging.Engine
import zendesk.messaging.MessagingActivity
import zendesk.support.Support
import zendesk.support.SupportEngine
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.request.RequestActivity
import zendesk.support.requestlist.RequestListActivity

class SupportChat {

    companion object {
        /**
         * Process-wide flag that only the chat-state observer reads and sets. Nothing here resets
         * it, so after the first STARTED status in the process, later sessions skip sending
         * visitor info.
         */
        var visitorSet = false

        /**
         * Order matters here: the core instance is initialized and given an identity before
         * Support starts, and Support is started before AnswerBot, which takes both instances.
         */
        private fun init(mContext: Context) {
            Zendesk.INSTANCE.init(mContext, APIClient.ZENDESK_URL, APIClient.ZENDESK_APP_ID, APIClient.ZENDESK_CLIENT_ID)

            // Built from whatever is stored under "name" and "email"; what happens when those keys
            // are missing depends on PreferencesManager.
            val identity =
                AnonymousIdentity.Builder()
                    .withNameIdentifier(PreferencesManager.getStringPreferences(mContext, "name"))
                    .withEmailIdentifier(PreferencesManager.getStringPreferences(mContext, "email"))
                    .build()
            Zendesk.INSTANCE.setIdentity(identity)
            Support.INSTANCE.init(Zendesk.INSTANCE)
            AnswerBot.INSTANCE.init(Zendesk.INSTANCE, Support.INSTANCE)

            // Only the exact code "ar" overrides the Help Center locale; any other stored value
            // leaves the SDK default.
            if (PreferencesManager.getStringPreferences(mContext, "language_code") == "ar")
                Support.INSTANCE.setHelpCenterLocaleOverride(Locale("ar"))
        }


        fun createChat(mContext: Context) {
            init(mContext)

            // Each engine is cast to the messaging Engine type so all three can be passed together
            // to withEngines.
            val answerBotEngine: Engine = AnswerBotEngine.engine() as Engine
            val supportEngine: Engine = SupportEngine.engine() as Engine
            val chatEngine: Engine = ChatEngine.engine() as Engine

            // This call registers a chat state observer each time createChat runs.
            setupObserver(mContext)
            // The identity set in init is replaced here before the messaging screen opens, so chat
            // runs under the customer's own token rather than the anonymous identity.
            val identity = JwtIdentity(PreferencesManager.getStringPreferences(mContext, "auth_token"))
            Zendesk.INSTANCE.setIdentity(identity)


            MessagingActivity.builder()
                .withEngines(answerBotEngine, supportEngine, chatEngine)
                .withBotAvatarDrawable(R.mipmap.logo_circle)
                .show(mContext)
        }


        /**
         * Runs init first, so the Arabic Help Center override applies to this screen.
         */
        fun openHelp(mContext: Context) {
            init(mContext)
            HelpCenterActivity.builder().show(mContext)
        }

        /**
         * The stored country name is read before init and attached as a tag to new requests; the
         * subject is always the fixed text.
         */
        fun openRequest(mContext: Context) {
            val countryname = PreferencesManager.getStringPreferences(mContext, "countryname")
            init(mContext)

            val requestConfiguration = RequestActivity.builder()
                .withRequestSubject("Android ticket")
                .withTags(countryname)
                .config()
            // The request configuration is passed to the list screen, so requests opened from it
            // carry that subject and tag.
            RequestListActivity.builder()
                .show(mContext, requestConfiguration)
        }

        /**
         * Reads the visitor details from storage once, at registration time; the observer captures
         * this snapshot along with the profile provider.
         */
        private fun setupObserver(mContext: Context) {
            val visitorInfo = VisitorInfo.builder()
                .withName(PreferencesManager.getStringPreferences(mContext, "name"))
                .withEmail(PreferencesManager.getStringPreferences(mContext, "email"))
                .withPhoneNumber(PreferencesManager.getStringPreferences(mContext, "mobile"))
                .build()

            // Both provider lookups use safe calls; if the providers are null, no observer is
            // registered and visitor info is never sent.
            val profileProvider: ProfileProvider? = Chat.INSTANCE.providers()?.profileProvider()
            // A new scope is created on each call and is not cancelled here, so every observer
            // registered this way stays active.
            val observerScope = ObservationScope()
            Chat.INSTANCE.providers()?.chatProvider()?.observeChatState(observerScope) { chatState ->

                val status: ChatSessionStatus = chatState.chatSessionStatus
                when (status) {

                    ChatSessionStatus.STARTED -> {
                        // Sends visitor info at most once per process. The null callback means the
                        // result of the call is not checked.
                        if (!visitorSet) {
                            profileProvider?.setVisitorInfo(visitorInfo, null)
                            visitorSet = true
                        }
                    }
                    else -> {
                        // Every status other than STARTED is only logged.
                        LogUtil.errorLog("DEBUG", "[observerSetup] - ChatSessionUpdate -> (unused) status : $status")
                    }
                }
            }
        }

    }
}
