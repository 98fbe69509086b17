/*
 * Declares the Room database holding the three entity tables at schema version 1, reached through
 * taskDao.
 */
package com.dorririo.visitorlead.support.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [VisitorData::class, NotificationData::class, DepartmentData::class],
    version = 1
)
abstract class VisitorDatabase : RoomDatabase() {
    abstract fun taskDao(): DaoAccess
}
