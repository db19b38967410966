/*
 * Deletes a database node when its "time" child, read as a millisecond epoch string, lies more
 * than one millisecond before the current time. Read errors only print the error code.
 */
package com.torsavik.activity

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import java.sql.Timestamp
import java.util.Date

class FirebaseCleanupListener : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        try {
            val timeStam = dataSnapshot.child("time").getValue(String::class.java)
            val chatLastOpenDate = timeStam?.toLong()?.let { Timestamp(it) }
            val diff = chatLastOpenDate?.time?.let { Date(it) }
            val time = Date().time
            // A missing "time" child makes diff null, so the !! throws. That case and a
            // non-numeric value both end in the catch, and the node is kept.
            val date2Time = diff!!.time
            if (time - date2Time > 1) {
                dataSnapshot.ref.removeValue()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {
        println("The read failed: " + databaseError.code)
    }
}
