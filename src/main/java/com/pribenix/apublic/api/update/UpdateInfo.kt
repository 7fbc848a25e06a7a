/*
 * Version details returned by checkUpdate, each field a string that defaults to empty.
 */
package com.pribenix.apublic.api.update

data class UpdateInfo(
    val app_name: String = "",
    val app_rank: String = "",
    val app_version: String = "",
    val app_url: String = "",
    val update_content: String = "",
    val must_be_update: String = ""
)
