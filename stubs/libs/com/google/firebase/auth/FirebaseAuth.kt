// Stand-in for Firebase Authentication: no sign-in service here, so anonymous sign-in completes as failed.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

interface AuthResult

class FirebaseAuth private constructor() {

    fun signInAnonymously(): Task<AuthResult> =
        Tasks.forException(FirebaseException("No sign-in service is available"))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
