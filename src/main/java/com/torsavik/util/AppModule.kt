/*
 * Declares an empty singleton object with no members or bindings.
 */
package com.torsavik.util

object AppModule
