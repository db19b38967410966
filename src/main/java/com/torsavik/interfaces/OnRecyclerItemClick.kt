/*
 * Click callback that reports only an integer position.
 */
package com.torsavik.interfaces

interface OnRecyclerItemClick {
    fun onClick(position: Int)
}
