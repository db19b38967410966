/*
 * Single callback that hands a selected PhoneModel to the implementer.
 */
package com.torsavik.interfaces

import com.torsavik.model.PhoneModel

interface CountryCodeSelectionInterface {
    fun onCountrySelect(phoneModel: PhoneModel)
}
