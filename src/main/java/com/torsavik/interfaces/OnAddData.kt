/*
 * Single callback that passes one string to onAdd.
 */
package com.torsavik.interfaces

interface OnAddData {
    fun onAdd(string:String)
}
