/*
 * Gives Gson the nullable AddressModel type for deserializing JSON into AddressModel.
 */
package com.torsavik.fragments

import com.google.gson.reflect.TypeToken
import com.torsavik.model.AddressModel

class AddressModelTypeToken : TypeToken<AddressModel?>() {
}
