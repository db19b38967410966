/*
 * Loads asset typefaces and swaps them into Typeface's static system font map by reflection, so
 * those font names resolve to the custom faces.
 */
package com.rennonex.commonclassutil

import android.content.Context
import android.graphics.Typeface
import java.lang.reflect.Field

class TypefaceUtil {

     companion  object {
            fun overrideFont(
                context: Context,
                defaultFontNameToOverride: Array<String>,
                customFontFileNameInAssets: Array<String>
            ) {
                val customFontTypeface = HashMap<String, Typeface>()
                  for( i in defaultFontNameToOverride.indices) {
                       // Pairs the arrays by index, so the second needs at least as many entries;
                       // a repeated font name keeps its last typeface.
                       customFontTypeface[defaultFontNameToOverride[i]] =   Typeface.createFromAsset(context.assets, customFontFileNameInAssets[i])
                }

                // Replaces the system font map via reflection with the custom typefaces
                try {
                    val defaultFontTypefaceField: Field = Typeface::class.java.getDeclaredField("sSystemFontMap")
                    defaultFontTypefaceField.setAccessible(true)
                    // The null receiver targets the static field; the new map replaces the whole
                    // system map, not just the named entries.
                    defaultFontTypefaceField.set(null, customFontTypeface)
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

            }
        }

}
