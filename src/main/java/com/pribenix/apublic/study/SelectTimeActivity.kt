/*
 * Lets the user choose a new start time and a reason for one lesson, then submits the change
 * through BViewModel. launch() packs the lesson extras, and init() reads them, turns the start
 * string into currentMillSeconds, requests the reason list and wires the clicks. The time picker
 * reports back through onDateSet, which updates currentMillSeconds, fullDateTime and the shown
 * time. The send button checks the reason, the time and the remark before calling
 * updateLessonTime, and a "2" result closes the screen. The click handlers, the picker callback
 * and the observers all share currentMillSeconds, fullDateTime, curPos and the two reason lists.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.MultiChoosePopUp
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.ReasonLDetailBean
import com.pribenix.base.utils.Utils

import kotlinx.android.synthetic.main.activity_select_time.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class SelectTimeActivity : BaseActivity(R.layout.activity_select_time), OnDateSetListener {

    private var currentMillSeconds: Long = 0
    private lateinit var lessonId: String
    private lateinit var lessonTime: String
    private lateinit var lessonType: String
    private lateinit var student_id: String
    private var fullDateTime = ""
    private var reasonList: ArrayList<ReasonLDetailBean> = arrayListOf()

    override fun init() {
        // Every extra but lessonTime, which launch() may pass as null, is required, because a
        // missing one makes the cast throw.
        lessonId = intent.getStringExtra("lessonId") as String
        lessonType = intent.getStringExtra("lessonType") as String
        lessonTime = intent.getStringExtra("lessonTime") ?: ""
        fullDateTime = intent.getStringExtra("lessonStart") as String
        student_id = intent.getStringExtra("student_id") as String
        // Only strings in the slash pattern parse. Anything else, null included, falls to 0, and
        // the time button treats 0 as "no start known".
        currentMillSeconds = try {
            SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(fullDateTime).time
        } catch (e: java.lang.Exception) {
            0
        }
        tvClassTime.text = lessonTime
        bar.findViewById<TextView>(R.id.tvTitle).text = "修改时间"
        tvCategory.hint = "请选择修改原因"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        mViewModel.getReasons()

        llSendScope.setOnClickListener {
            val callback = object : MultiChoosePopUp.ItemClickCallback {
                override fun onClick(position: Int) {
                    // The popup's position indexes reasons, and because reasonList holds the same
                    // order, it also selects the type_id sent later.
                    tvCategory.text = reasons[position]
                    curPos = position
                }
            }
            MultiChoosePopUp(this, reasons, "", callback).showAtLocation(root, Gravity.BOTTOM, 0, 0)
        }
        llTime.setOnClickListener {
            // With no parsed start time, the picker opens on the current moment instead of the
            // epoch.
            if (currentMillSeconds == 0L) {
                currentMillSeconds = System.currentTimeMillis()
            }
            val dialog = TimePickerDialog.Builder()
                .setTitleStringId("时间选择")
                .setType(Type.MONTH_DAY_HOUR_MIN)
                .setCallBack(this)
                .setCurrentMillseconds(currentMillSeconds)
                .setThemeColor(resources.getColor(R.color.timepicker_dialog_bg))
                .setWheelItemTextNormalColor(resources.getColor(R.color.timepicker_dialog_bg))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.blue_5e))
                .build()
            // build() result is treated as nullable, so show() is skipped if the builder returns
            // null.
            dialog?.show(this@SelectTimeActivity.supportFragmentManager, "month_day_hour_minute")
        }
        tvSend.setOnClickListener {
            // curPos stays -1 until a reason is tapped, and reasonList[curPos] below needs a real
            // index.
            if (curPos == -1) {
                ToastUtils.s(this, "请选择修改原因")
                return@setOnClickListener
            }
            // Both sides are cut to whole seconds before comparing. For example, a chosen 1,500 ms
            // and a current 1,999 ms both become 1, so the check passes and the update goes ahead.
            if (currentMillSeconds / 1000 < (System.currentTimeMillis() / 1000)) {
                ToastUtils.s(this, "不能修改成比当前时间小的时间")
                return@setOnClickListener
            }
            if (etText.text.toString().isEmpty()) {
                ToastUtils.s(this, "请输入修改备注")
                return@setOnClickListener
            }
            // fullDateTime is still the original lessonStart text if the picker was never
            // confirmed. Otherwise it is the dash-formatted value set in onDateSet.
            mViewModel.updateLessonTime(
                lessonId,
                fullDateTime,
                lessonType,
                reasonList[curPos].type_id,
                etText.text.toString(),
                student_id,
            )
        }

        mViewModel.handleDataLiveData.observe(this) {
            when (it) {
                "2" -> {
                    Utils.showToast(applicationContext, "修改课程开始时间成功")
                    finish()
                }
            }
        }

        mViewModel.reasonListData.observe(this) {
            // reasonList and reasons are filled in the same order, so curPos picks the same entry
            // in both. Each emission appends rather than replaces.
            reasonList.addAll(it)
            it.forEach { reasonDetail ->
                reasons.add(reasonDetail.type_name)
            }

        }
    }

    override fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long) {
        currentMillSeconds = millseconds
        // The string sent to the server keeps the full year and seconds. The label below shows
        // only month, day, weekday and minutes, and the replace shortens the weekday prefix.
        fullDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millseconds))
        tvClassTime.setText(
            SimpleDateFormat("MM-dd EEEE HH:mm").format(millseconds)
                .replace("星期", "周")
        )
    }

    companion object {
        /**
         * lessonTime may be null here, and init() turns a null into an empty label. The other four
         * extras must be non-null.
         */
        fun launch(
            context: Context,
            lessonId: String,
            lessonType: String,
            lessonTime: String?,
            lessonStart: String,
            student_id: String,
        ) {
            val intent = Intent(context, SelectTimeActivity::class.java)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("lessonType", lessonType)
            intent.putExtra("lessonTime", lessonTime)
            intent.putExtra("lessonStart", lessonStart)
            intent.putExtra("student_id", student_id)
            context.startActivity(intent)
        }
    }

    /**
     * Labels shown by MultiChoosePopUp. curPos stays -1 until one is tapped.
     */
    var reasons: ArrayList<String> = arrayListOf()
    var curPos = -1

    /**
     * Created lazily on first access, which happens inside init() once the activity exists, so
     * ViewModelProvider has a valid owner.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
}
