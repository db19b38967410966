/*
 * Gson TypeToken subclass that carries ListModel as a type for parsing.
 */
package com.torsavik.activity

import com.google.gson.reflect.TypeToken
import com.torsavik.model.ListModel

class AppointmentDetailListModelType : TypeToken<ListModel>() {
}
