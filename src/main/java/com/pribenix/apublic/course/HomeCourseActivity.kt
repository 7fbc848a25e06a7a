/*
 * Lesson list whose filters come from intent extras set by launch. loadList fetches lessons for
 * the date range and status, then keeps only the requested lesson type; listTitle names that type
 * and marks finished lists. Tapping a row opens the lesson's detail screen with its ids and type.
 */
package com.pribenix.apublic.course

import android.content.Context
import android.content.Intent

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.ScreenListActivity
import com.pribenix.apublic.study.TeacherPartnerDetailActivity
import com.pribenix.base.bean.StudyData
import com.pribenix.base.http.ProjectData

/**
 * The lessons from start to end in the given lesson_status ("" all, "2" finished), keeping the
 * rows of lessonType ("" keeps every type).
 */
class HomeCourseActivity : ScreenListActivity<StudyData>("") {

    companion object {
        fun launch(context: Context, start: String, end: String, status: String, lessonType: String, flag: String = "") {
            val intent = Intent(context, HomeCourseActivity::class.java)
            intent.putExtra("start", start)
            intent.putExtra("end", end)
            intent.putExtra("status", status)
            intent.putExtra("lessonType", lessonType)
            intent.putExtra("flag", flag)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy so the intent is read only once the activity has one; each missing extra reads as an
     * empty string.
     */
    private val start by lazy { intent.getStringExtra("start") ?: "" }
    private val end by lazy { intent.getStringExtra("end") ?: "" }
    private val status by lazy { intent.getStringExtra("status") ?: "" }
    private val lessonType by lazy { intent.getStringExtra("lessonType") ?: "" }

    override fun convertItem(holder: BaseViewHolder, item: StudyData) {
        holder.setText(R.id.tvItemTitle, "${item.product_name} ${item.lesson_name}")
        holder.setText(R.id.tvItemContent, "${item.lesson_start} - ${item.lesson_end}  ${item.user_name}")
        holder.setText(R.id.tvItemExtra, item.lesson_status_name)
    }

    /**
     * The server call filters by dates and status; the type filter runs locally. For example,
     * lessonType "9" keeps only the rows whose lesson_type is "9", while "" keeps every row.
     */
    override suspend fun loadList() = ProjectData.getLessonList(start, end, status, "", 1).run {
        Triple(code, msg, data?.filter { lessonType.isEmpty() || it.lesson_type == lessonType })
    }

    override fun listTitle(): String {
        val typeName = when (lessonType) {
            "1" -> "主播正课"
            "2" -> "培训正课"
            "9" -> "体验课"
            else -> "全部课程"
        }
        // Either status "2" or flag "0" adds the finished suffix; for example, lessonType "2" with
        // status "2" gives the training-course name plus that suffix.
        return if (status == "2" || intent.getStringExtra("flag") == "0") "$typeName（已完成）" else typeName
    }

    override fun initList() {
        listAdapter.setOnItemClickListener { _, _, position ->
            val item = listAdapter.data[position]
            TeacherPartnerDetailActivity.launch(this, item.lesson_id, item.product_id, item.lesson_type)
        }
    }
}
