/*
 * Room entity for the visitor_collection table, holding one visitor's form fields as nullable
 * strings.
 */
package com.dorririo.visitorlead.support.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A visitor entered while offline, kept until it is synced.
 */
@Entity(tableName = "visitor_collection")
class VisitorData() {

    /**
     * 0 tells Room to assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var name: String? = null
    var mobile: String? = null
    var email: String? = null
    var department_id: String? = null
    var vehicle_no: String? = null

    /**
     * Room skips this constructor and fills rows through the empty one. The depart_id parameter is
     * stored in department_id.
     */
    @Ignore
    constructor(name: String?, mobile: String?, email: String?, depart_id: String?, vehicle_no: String?) : this() {
        this.name = name
        this.mobile = mobile
        this.email = email
        this.department_id = depart_id
        this.vehicle_no = vehicle_no
    }
}
