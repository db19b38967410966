/*
 * Writes domain events to the Android log with productName as tag, after dropping those whose
 * level compares above logcatFilter. Message events log their summary, others their type
 * identifier, and each event's level picks the log priority.
 */
package com.garvatro.eventlogger.domain.logcat

import android.util.Log
import com.garvatro.eventlogger.domain.EventLogger
import com.garvatro.eventlogger.domain.model.Event
import com.garvatro.eventlogger.domain.model.MessageEvent
import com.garvatro.eventlogger.domain.model.MonitoringLevel

internal class LogcatEventLogger(
    val productName: String,
    val logcatFilter: MonitoringLevel
) : EventLogger {

    override fun logEvents(
        transactionalEventMetadata: Map<String, String>,
        vararg events: Event
    ) {
        // The ordering of MonitoringLevel decides which levels pass this filter.
        val filteredEvents = events
            .filter { it.monitoringLevel <= logcatFilter }

        filteredEvents
            .map {
                when (it) {
                    is MessageEvent -> it.asSummary()
                    else -> it.typeIdentifier
                }
            }
            .forEachIndexed { index, logEvent ->
                when (filteredEvents[index].monitoringLevel) {
                    // The mapped list keeps filteredEvents' order, so index finds the same event;
                    // CRITICAL logs at error priority and ERROR at warning.
                    MonitoringLevel.CRITICAL -> Log.e(productName, logEvent)
                    MonitoringLevel.ERROR -> Log.w(productName, logEvent)
                    MonitoringLevel.INFO -> Log.i(productName, logEvent)
                    MonitoringLevel.VERBOSE -> Log.d(productName, logEvent)
                }
            }

    }

}
