/*
 * Each row shows a NeedMoneyBean's student, product and remaining hours and makes the action
 * button visible. Tapping the button chains a date picker into a 24-hour time picker, both
 * starting at the current time, and sends the chosen time to BViewModel's makeupLesson. When
 * handleDataLiveData emits, a toast confirms and fetchData reloads the list.
 */
package com.pribenix.apublic.study

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent

import androidx.lifecycle.Observer

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.ScreenListActivity
import com.pribenix.base.bean.NeedMoneyBean
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils

import java.util.Calendar

/**
 * The students whose lessons are to be made up; a row's button books the make-up lesson at a
 * chosen time.
 */
class NeedMoneyActivity : ScreenListActivity<NeedMoneyBean>("补课") {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, NeedMoneyActivity::class.java))
        }
    }

    override fun convertItem(holder: BaseViewHolder, item: NeedMoneyBean) {
        holder.setText(R.id.tvItemTitle, item.student_name)
        holder.setText(R.id.tvItemContent, item.product_name)
        holder.setText(R.id.tvItemExtra, "剩余课时：${item.lesson_left}")
        holder.setText(R.id.btnItemAction, "补课")
        // setGone with false makes the shared layout's action button visible for this list.
        holder.setGone(R.id.btnItemAction, false)
    }

    /**
     * Always requests page 1; the reply's code, msg and data go to the base class as a Triple.
     */
    override suspend fun loadList() = ProjectData.getUserNeedMoneyList(1).run { Triple(code, msg, data) }

    override fun initList() {
        // Child clicks are only reported for registered view ids, so the button has to be added
        // here for the listener below to fire.
        listAdapter.addChildClickViewIds(R.id.btnItemAction)
        listAdapter.setOnItemChildClickListener { _, _, position ->
            chooseTime(listAdapter.data[position])
        }
        mViewModel.handleDataLiveData.observe(this, Observer {
            Utils.showToast(this, "补课已添加")
            fetchData()
        })
    }

    private fun chooseTime(item: NeedMoneyBean) {
        val now = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            TimePickerDialog(this, { _, hour, minute ->
                val time = String.format("%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute)
                mViewModel.makeupLesson(time, item.student_id, item.order_id, "")
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }
}
