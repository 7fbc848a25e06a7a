/*
 * Serializable id and name of one category, both empty by default.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class Category(
    val category_id: String = "",
    val category_name: String = ""
) : Serializable
