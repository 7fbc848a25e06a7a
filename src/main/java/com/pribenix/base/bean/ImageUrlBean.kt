/*
 * Serializable wrapper around one image address, empty by default.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class ImageUrlBean(
    val img_url: String = ""
) : Serializable
