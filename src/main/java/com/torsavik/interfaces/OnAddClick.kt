/*
 * Click callback carrying repeat_count, mFrequencyIdd and tv_type, all passed as strings.
 */
package com.torsavik.interfaces

interface OnAddClick {
    fun onClickItem(repeat_count: String,mFrequencyIdd:String,tv_type:String)
}
