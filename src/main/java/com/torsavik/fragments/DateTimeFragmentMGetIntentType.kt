/*
 * Gson TypeToken subclass that keeps AddressModel's full type for deserialisation.
 */
package com.torsavik.fragments

import com.google.gson.reflect.TypeToken
import com.torsavik.model.AddressModel

class DateTimeFragmentMGetIntentType : TypeToken<AddressModel>()
