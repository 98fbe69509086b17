/*
 * Builds the Room database named VisitorDatabase on the first getInstance call and hands that same
 * instance to every later caller.
 */
package com.dorririo.visitorlead.support.database

import android.content.Context
import androidx.room.Room

/**
 * Keeps the one Room database of the process.
 */
class DatabaseClient private constructor(context: Context) {

    /**
     * Built from the application context, so the singleton keeps no Activity alive.
     */
    val appDatabase: VisitorDatabase = Room.databaseBuilder(
        context.applicationContext,
        VisitorDatabase::class.java,
        "VisitorDatabase"
    ).build()

    companion object {
        private var instance: DatabaseClient? = null

        // Synchronized so that two threads making the first call cannot build two databases.
        @Synchronized
        fun getInstance(context: Context): DatabaseClient {
            if (instance == null) {
                instance = DatabaseClient(context)
            }
            return instance!!
        }
    }
}
