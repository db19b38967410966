/*
 * Click callback carrying both an integer position and a string id.
 */
package com.torsavik.interfaces

interface OnGetIdClick {
    fun onClick(position: Int,id: String)
}
