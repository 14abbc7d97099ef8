/*
 * Gson-mapped sync result listing ids to delete and contact users to insert or update, both empty
 * by default.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import com.melrador.simba.greendao.ContactUser

class ContactSyncResponse {
    @SerializedName("deleteSimbaIds")
    var deleteSimbaIds = arrayOf<String>()
    var insertOrUpdate = ArrayList<ContactUser>()
}
