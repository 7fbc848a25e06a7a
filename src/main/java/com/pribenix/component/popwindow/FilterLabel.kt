/*
 * One filter choice: an id, the name shown in the list, and an extra value.
 */
package com.pribenix.component.popwindow

data class FilterLabel(val id: String, val name: String, val extra: String)
