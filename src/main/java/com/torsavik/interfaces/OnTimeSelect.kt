/*
 * Selection callback that reports only an integer position.
 */
package com.torsavik.interfaces

interface OnTimeSelect {
    fun onSelect(position: Int)
}
