/*
 * Two callbacks with no arguments, one for OK and one for cancel.
 */
package com.torsavik.interfaces

interface OnOkCancelInterface {
    fun onOkClick()
    fun onCancelClick()
}
