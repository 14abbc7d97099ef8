package com.melrador.commonlib.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.melrador.commonlib.CommonLibInit
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * The app's key-value store in SharedPreferences: typed values, and Serializable objects (such as
 * the saved login) kept as Base64 text. Every read goes to the preferences, so values survive a
 * restart.
 */
class PrefUtil {

    companion object {
        private const val NAME = "commonlib_pref"

        @JvmField
        val instance = PrefUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    private val prefs: SharedPreferences
        get() = CommonLibInit.application.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /** The value under [key], of the type of [default]; [default] when absent or of another type. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPreferencesVal(key: String, default: T): T {
        val p = prefs
        if (!p.contains(key)) return default
        return try {
            when (default) {
                is Int -> p.getInt(key, default)
                is Long -> p.getLong(key, default)
                is Float -> p.getFloat(key, default)
                is Boolean -> p.getBoolean(key, default)
                is String -> p.getString(key, default)
                else -> p.all[key]
            } as T
        } catch (e: ClassCastException) {
            default
        }
    }

    fun <T> putPreferencesVal(key: String, value: T) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The object saved under [key], or null. */
    fun getPreferencesObj(key: String): Any? {
        val text = prefs.getString(key, null)
        if (text.isNullOrEmpty()) return null
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).use { it.readObject() }
        } catch (e: Exception) {
            LogUtils.e("PrefUtil: cannot read $key: $e")
            null
        }
    }

    /** Saves a Serializable object under [key]; null or "" clears the key. */
    fun putPreferencesObj(key: String, obj: Any?) {
        if (obj == null || obj == "") {
            prefs.edit().remove(key).apply()
            return
        }
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(obj as Serializable) }
        prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply()
    }

    fun removeAll() {
        prefs.edit().clear().apply()
    }
}
