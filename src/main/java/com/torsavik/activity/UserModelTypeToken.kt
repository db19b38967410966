/*
 * Captures the UserModel type for Gson deserialization through TypeToken.
 */
package com.torsavik.activity

import com.google.gson.reflect.TypeToken
import com.torsavik.model.UserModel

class UserModelTypeToken : TypeToken<UserModel>()
