/*
 * Four monitoring levels an event can carry, declared CRITICAL first through VERBOSE last.
 */
package com.garvatro.eventlogger.domain.model

enum class MonitoringLevel {
    CRITICAL, ERROR, INFO, VERBOSE
}
