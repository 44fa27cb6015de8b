/*
 * Holds the permission names that the web page sends as JSON.
 */
package com.pelneto.andorid.taoke1.model

import com.google.gson.annotations.SerializedName

data class PermissionBean(
    @SerializedName("permission")
    val permission: List<String>
)
