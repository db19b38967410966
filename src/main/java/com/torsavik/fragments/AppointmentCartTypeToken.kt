/*
 * Gives Gson the nullable AppointmentCartModel type for deserializing into AppointmentCartModel.
 */
package com.torsavik.fragments

import com.google.gson.reflect.TypeToken
import com.torsavik.model.AppointmentCartModel

class AppointmentCartTypeToken : TypeToken<AppointmentCartModel?>() {
}
