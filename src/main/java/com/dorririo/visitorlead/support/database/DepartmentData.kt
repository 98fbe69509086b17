/*
 * Room row for one saved department, keyed by a generated id apart from depart_id.
 */
package com.dorririo.visitorlead.support.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A department saved for filling the spinner while offline.
 */
@Entity(tableName = "department_list")
class DepartmentData() {

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var depart_id: String? = null
    var name: String? = null

    /**
     * Room ignores this constructor; its id argument goes to depart_id, not the primary key.
     */
    @Ignore
    constructor(id: String?, name: String?) : this() {
        this.depart_id = id
        this.name = name
    }
}
