// Small replacement, written from MainActivity's calls, for the appupdate library (not served here):
// told which button of the update dialog was pressed.
package com.azhon.appupdate.listener

interface OnButtonClickListener {
    fun onButtonClick(id: Int)

    companion object {
        const val UPDATE = 0
        const val CANCEL = 1
    }
}
