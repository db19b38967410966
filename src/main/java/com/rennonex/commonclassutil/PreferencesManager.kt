/*
 * Aliases com.torsavik.util.PreferencesManager into this package, so both names denote the same
 * class.
 */
package com.rennonex.commonclassutil

typealias PreferencesManager = com.torsavik.util.PreferencesManager
