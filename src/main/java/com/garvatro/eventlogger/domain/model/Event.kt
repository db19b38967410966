/*
 * Common shape of a loggable event: a monitoring level plus a type identifier string.
 */
package com.garvatro.eventlogger.domain.model

interface Event {
    val monitoringLevel: MonitoringLevel
    val typeIdentifier: String
}
