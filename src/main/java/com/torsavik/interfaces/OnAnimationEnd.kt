/*
 * Callback with no arguments, invoked through onAnimationEnd.
 */
package com.torsavik.interfaces

interface OnAnimationEnd {
    fun onAnimationEnd()
}
