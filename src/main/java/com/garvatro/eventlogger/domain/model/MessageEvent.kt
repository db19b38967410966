/*
 * An event carrying free text, summarised as type identifier, colon, space, message.
 */
package com.garvatro.eventlogger.domain.model

class MessageEvent(
    override val monitoringLevel: MonitoringLevel,
    override val typeIdentifier: String,
    val message: String
) : Event {

    fun asSummary(): String = "$typeIdentifier: $message"
}
