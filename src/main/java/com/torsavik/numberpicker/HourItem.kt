/*
 * One slider entry: the label text shown and a mutable selection flag.
 */
package com.torsavik.numberpicker

data class HourItem(val label: String, var isSelected: Boolean = false)
