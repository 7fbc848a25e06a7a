/*
 * Web content item with separate content and share fields; it is Serializable, so a whole bean can
 * go into an Intent extra.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class CMSBean(
    val id: String = "",
    val cms_title: String = "",
    val cms_url: String = "",
    val cms_img_url: String = "",
    val cms_time: String = "",
    val appid: String = "",
    val share_url: String = "",
    val share_title: String = "",
    val share_content: String = "",
    val share_img_url: String = ""
) : Serializable
