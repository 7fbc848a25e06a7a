/*
 * Shows the teacher's weekly time slots for one lesson type and lets each slot be edited. The
 * radio group sets lessonType and refetches. Tapping a row opens a dialog with the slot's text,
 * and its two buttons send that text through update with status "1" or "0". A successful update
 * calls fetchData again, so the list reloads from the server.
 */
package com.pribenix.apublic.curriculum

import android.app.AlertDialog
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.TeacherWeekTime
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils

import kotlinx.android.synthetic.main.activity_course_manager.*
import kotlinx.android.synthetic.main.title_bar_screens.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The teacher's weekly teaching times of one lesson type; a row is edited and opened or closed
 * with TeacherTimeUpdate.
 */
class CourseManagerActivity : BaseActivity(R.layout.activity_course_manager) {

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    /**
     * Lesson type sent with both the list and the update requests; it is "1" at start and whenever
     * neither rbType2 nor rbType9 is checked.
     */
    private var lessonType = "1"

    private val timeAdapter = object : BaseQuickAdapter<TeacherWeekTime, BaseViewHolder>(R.layout.item_screen_text) {
        override fun convert(holder: BaseViewHolder, item: TeacherWeekTime) {
            holder.setText(R.id.tvItemTitle, item.week_name)
            holder.setText(R.id.tvItemContent, item.txt)
            // Status "1" shows as teachable; any other value, including empty, shows as not
            // teachable.
            holder.setText(R.id.tvItemExtra, if (item.status == "1") "可授课" else "不可授课")
        }
    }

    override fun init() {
        tvTitle.text = "授课时间"
        imgBack.setOnClickListener { finish() }
        rgLessonType.setOnCheckedChangeListener { _, checkedId ->
            lessonType = when (checkedId) {
                R.id.rbType2 -> "2"
                R.id.rbType9 -> "9"
                else -> "1"
            }
            fetchData()
        }
        // Reads the row from the adapter data at tap time, so it edits what the list currently
        // shows.
        timeAdapter.setOnItemClickListener { _, _, position -> editTime(timeAdapter.data[position]) }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = timeAdapter
        timeAdapter.setEmptyView(R.layout.view_no_data)
        fetchData()
    }

    private fun editTime(item: TeacherWeekTime) {
        // The slot text is edited in a plain EditText; both buttons send its current contents, and
        // only the status differs.
        val etTxt = EditText(this)
        etTxt.setText(item.txt)
        AlertDialog.Builder(this)
            .setTitle(item.week_name)
            .setView(etTxt)
            .setPositiveButton("可授课") { _, _ -> update(item, etTxt.text.toString(), "1") }
            .setNegativeButton("不可授课") { _, _ -> update(item, etTxt.text.toString(), "0") }
            .show()
    }

    private fun update(item: TeacherWeekTime, txt: String, status: String) {
        mViewModel.viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    // Sends the current lessonType together with the slot's own type and week
                    // fields.
                    ProjectData.setTeacherUpdate(lessonType, item.type, item.week, txt, status)
                }
                // Reloading after each accepted change keeps the rows in step with the server.
                if ("0" == response.code) {
                    fetchData()
                } else {
                    Utils.showToast(this@CourseManagerActivity, response.msg)
                }
            } catch (e: Exception) {
                Utils.showToast(this@CourseManagerActivity, e.toString())
            }
        }
    }

    /**
     * Replaces the rows with the server's week_list for the current lessonType; a refusal or a
     * thrown error keeps the old rows and only shows a toast.
     */
    private fun fetchData() {
        mViewModel.viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ProjectData.getTeacherTimeList(lessonType)
                }
                if ("0" == response.code) {
                    timeAdapter.setList(response.data?.week_list)
                } else {
                    Utils.showToast(this@CourseManagerActivity, response.msg)
                }
            } catch (e: Exception) {
                Utils.showToast(this@CourseManagerActivity, e.toString())
            }
        }
    }
}
