/*
 * Rewrites Arabic-Indic and Extended Arabic-Indic digits as ASCII 0–9 by their offset from each
 * range's zero, so U+0663 becomes '3'. The Arabic decimal and thousands separators become '.' and
 * ','; every other character is copied as is.
 */
package com.torsavik.util

class NumberFormation {

    companion object {

        fun arabicToEnglish(value: String): String {
            val builder = StringBuilder()
            for (c in value) {
                builder.append(
                    when (c) {
                        in '\u0660'..'\u0669' -> '0' + (c - '\u0660')
                        in '\u06F0'..'\u06F9' -> '0' + (c - '\u06F0')
                        '\u066B' -> '.'
                        '\u066C' -> ','
                        else -> c
                    }
                )
            }
            return builder.toString()
        }
    }
}
