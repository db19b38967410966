/*
 * Single callback with no arguments for the OK action.
 */
package com.torsavik.interfaces

interface OnOkInterface {
    fun onOkClick()
}
