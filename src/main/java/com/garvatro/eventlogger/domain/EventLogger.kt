/*
 * Contract for recording one or more events that share a single map of transaction metadata.
 */
package com.garvatro.eventlogger.domain

import com.garvatro.eventlogger.domain.model.Event

interface EventLogger {
    fun logEvents(transactionalEventMetadata: Map<String, String>, vararg events: Event)
}
