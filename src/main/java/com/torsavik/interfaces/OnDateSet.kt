/*
 * Single-method callback that receives a picked date as a String.
 */
package com.torsavik.interfaces

interface OnDateSet {
    fun onDateSet(date: String)
}
