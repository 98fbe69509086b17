package com.dorririo.visitorlead.support.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A received notification; date is stored as "dd-MM-yyyy".
 */
@Entity(tableName = "notification_list")
class NotificationData(
    var title: String?,
    var body: String?,
    var date: String?
) {

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
