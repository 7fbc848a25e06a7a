/*
 * Mutable body for checkUpdate; unset fields go to the server as empty strings.
 */
package com.pribenix.apublic.api

class UpdateRequestContent {
    var user_id: String = ""
    var token: String = ""
    var user_type: String = ""
    var app_rank: String = ""
}
