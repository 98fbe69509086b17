/*
 * Room data-access interface over three tables: visitor_collection, notification_list and
 * department_list. Inserts replace any row with a clashing key, reads return whole lists, and
 * deletes empty a table.
 */
package com.dorririo.visitorlead.support.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DaoAccess {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCollection(collectionData: VisitorData)

    @Query("SELECT * FROM visitor_collection")
    fun fetchAllCollection(): List<VisitorData>

    @Query("DELETE FROM visitor_collection")
    fun deleteAllCollection()

    /**
     * Returns only rows whose date column exactly equals the given string, highest id first.
     */
    @Query("SELECT * FROM notification_list where date =:date ORDER BY id DESC")
    fun fetchAllNotification(date:String): List<NotificationData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotification(notificationData: NotificationData)

    /**
     * The vararg lets several departments be written in one call.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDepartment(vararg departmentData: DepartmentData)

    @Query("SELECT * FROM department_list")
    fun fetchAllDepartment(): List<DepartmentData>

    @Query("DELETE FROM department_list")
    fun deleteAllDepartment()
}
