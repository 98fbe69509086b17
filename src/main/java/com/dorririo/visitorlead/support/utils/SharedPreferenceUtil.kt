/*
 * Keeps one SharedPreferences file and one editor for the whole process: putValue and clear only
 * stage changes in that editor, save applies them, and the getters read the file, so a value put
 * but not yet saved is not seen by a getter. init must run before any other call, or the lateinit
 * fields throw.
 */
package com.dorririo.visitorlead.support.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide preferences: values are written into one pending editor and persisted by save().
 */
object SharedPreferenceUtil {

    private lateinit var preferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    fun init(context: Context) {
        // Calling init again replaces both fields, so changes staged in the old editor and not yet
        // saved are dropped.
        preferences = context.getSharedPreferences("com.dorririo.visitorlead", Context.MODE_PRIVATE)
        editor = preferences.edit()
    }

    fun putValue(key: String, value: String) {
        editor.putString(key, value)
    }

    fun putValue(key: String, value: Int) {
        editor.putInt(key, value)
    }

    fun putValue(key: String, value: Boolean) {
        editor.putBoolean(key, value)
    }

    fun getString(key: String, defaultValue: String): String? {
        return preferences.getString(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun save() {
        editor.apply()
    }

    fun clear() {
        // Only stages the removal of every key; nothing is removed until the next save.
        editor.clear()
    }
}
