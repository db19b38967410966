// Stand-in for Firebase Realtime Database: one in-memory tree; value listeners hear, on the main thread, every change at, under or above their path.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {

    private val root = HashMap<String, Any?>()
    private val listeners = ArrayList<Pair<String, ValueEventListener>>()
    private val handler = Handler(Looper.getMainLooper())

    fun getReference(path: String) = DatabaseReference(this, join("", path))

    internal fun join(parent: String, path: String) =
        (parent.split("/") + path.split("/")).filter { it.isNotEmpty() }.joinToString("/")

    internal fun valueAt(path: String): Any? {
        var node: Any? = root
        for (key in path.split("/").filter { it.isNotEmpty() }) node = (node as? Map<*, *>)?.get(key)
        return node
    }

    @Suppress("UNCHECKED_CAST")
    internal fun setValueAt(path: String, value: Any?): Task<Void> {
        val keys = path.split("/").filter { it.isNotEmpty() }
        if (keys.isEmpty()) {
            root.clear()
            (copy(value) as? Map<String, Any?>)?.let { root.putAll(it) }
        } else {
            var node = root
            for (key in keys.dropLast(1)) {
                node = node[key] as? HashMap<String, Any?> ?: HashMap<String, Any?>().also { node[key] = it }
            }
            if (value == null) node.remove(keys.last()) else node[keys.last()] = copy(value)
        }
        // Here, listeners are called on every write at, above or below their path, even when the
        // value did not change; Firebase calls them only when the data at their path changes.
        listeners.filter { (p, _) -> related(p, path) }.forEach { (p, listener) -> deliver(p, listener) }
        return Tasks.forResult<Void>(null)
    }

    internal fun addListener(path: String, listener: ValueEventListener) {
        listeners.add(path to listener)
        deliver(path, listener)
    }

    internal fun removeListener(listener: ValueEventListener) {
        listeners.removeAll { it.second === listener }
    }

    private fun related(a: String, b: String) =
        a.isEmpty() || b.isEmpty() || a == b || a.startsWith("$b/") || b.startsWith("$a/")

    private fun deliver(path: String, listener: ValueEventListener) {
        handler.post { listener.onDataChange(DataSnapshot(DatabaseReference(this, path), valueAt(path))) }
    }

    private fun copy(value: Any?): Any? =
        if (value is Map<*, *>) HashMap<String, Any?>().apply { value.forEach { (k, v) -> put(k.toString(), copy(v)) } }
        else value

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: String) {

    fun child(pathString: String) = DatabaseReference(database, database.join(path, pathString))

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = database.removeListener(listener)

    fun setValue(value: Any?): Task<Void> = database.setValueAt(path, value)

    fun removeValue(): Task<Void> = database.setValueAt(path, null)
}

class DataSnapshot internal constructor(val ref: DatabaseReference, private val value: Any?) {

    fun child(path: String): DataSnapshot = DataSnapshot(ref.child(path), path.split("/")
        .filter { it.isNotEmpty() }.fold(value) { node, key -> (node as? Map<*, *>)?.get(key) })

    /**
     * A value that is not already of the requested type gives null here, while Firebase converts
     * maps into the class or throws a DatabaseException.
     */
    fun <T> getValue(valueType: Class<T>): T? = if (valueType.isInstance(value)) valueType.cast(value) else null

    override fun toString() = "DataSnapshot { value = $value }"
}

class DatabaseError(val code: Int, val message: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
