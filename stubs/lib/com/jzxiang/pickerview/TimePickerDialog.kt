// Small replacement, written from SelectTimeActivity's calls, for the jzxiang time picker (not served here):
// an androidx DialogFragment with a date and a time picker that starts at the given time and hands the
// picked time (millis) to the callback.
package com.jzxiang.pickerview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.pribenix.base.R
import java.util.Calendar

class TimePickerDialog : DialogFragment() {
    private var title = ""
    /**
     * Type is stored but never read: this stub always shows a full date and a 24-hour time picker,
     * while the jzxiang dialog shows only the wheels its Type names.
     */
    private var type = Type.MONTH_DAY_HOUR_MIN
    private var callBack: OnDateSetListener? = null
    private var currentMillseconds = System.currentTimeMillis()
    private var themeColor = 0
    private var normalColor = 0
    private var selectorColor = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.live_time_picker_dialog, container, false)
        val calendar = Calendar.getInstance().apply { timeInMillis = currentMillseconds }
        val datePicker = root.findViewById<DatePicker>(R.id.datePicker)
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        val timePicker = root.findViewById<TimePicker>(R.id.timePicker)
        timePicker.setIs24HourView(true)
        timePicker.currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        timePicker.currentMinute = calendar.get(Calendar.MINUTE)
        root.findViewById<TextView>(R.id.tvPickerTitle).apply {
            text = title
            if (themeColor != 0) setBackgroundColor(themeColor)
        }
        root.findViewById<TextView>(R.id.tvPickerCancel).apply {
            // Here the wheel text colors tint the Cancel and OK labels; the jzxiang dialog applies
            // them to its wheel items.
            if (normalColor != 0) setTextColor(normalColor)
            setOnClickListener { dismiss() }
        }
        root.findViewById<TextView>(R.id.tvPickerOk).apply {
            if (selectorColor != 0) setTextColor(selectorColor)
            setOnClickListener {
                calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.currentHour, timePicker.currentMinute, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                callBack?.onDateSet(this@TimePickerDialog, calendar.timeInMillis)
                dismiss()
            }
        }
        return root
    }

    class Builder {
        private val dialog = TimePickerDialog()

        fun setTitleStringId(title: String) = apply { dialog.title = title }

        fun setType(type: Type) = apply { dialog.type = type }

        fun setCallBack(callBack: OnDateSetListener) = apply { dialog.callBack = callBack }

        fun setCurrentMillseconds(millseconds: Long) = apply { dialog.currentMillseconds = millseconds }

        fun setThemeColor(color: Int) = apply { dialog.themeColor = color }

        fun setWheelItemTextNormalColor(color: Int) = apply { dialog.normalColor = color }

        fun setWheelItemTextSelectorColor(color: Int) = apply { dialog.selectorColor = color }

        fun build() = dialog
    }
}
