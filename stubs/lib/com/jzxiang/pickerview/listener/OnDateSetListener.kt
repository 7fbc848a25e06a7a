// Small replacement, written from SelectTimeActivity's calls, for the jzxiang time picker (not served here).
package com.jzxiang.pickerview.listener

import com.jzxiang.pickerview.TimePickerDialog

interface OnDateSetListener {
    fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long)
}
