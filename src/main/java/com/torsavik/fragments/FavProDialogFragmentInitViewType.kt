/*
 * Gson TypeToken subclass that keeps UserModel's full type for deserialisation.
 */
package com.torsavik.fragments

import com.google.gson.reflect.TypeToken
import com.torsavik.model.UserModel

class FavProDialogFragmentInitViewType : TypeToken<UserModel>()
