/*
 * Single callback that takes an integer page position to set.
 */
package com.torsavik.interfaces

interface LoginPagerInterface {
    fun setPage(position : Int)
}
