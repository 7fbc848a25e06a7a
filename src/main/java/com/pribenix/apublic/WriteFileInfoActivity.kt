/*
 * Opens WriteFileActivity for one student, passing the user_id from details, the lesson id, the
 * video time, a fixed true and the status.
 */
package com.pribenix.apublic

import android.content.Context
import com.pribenix.base.bean.LessonDetails
import com.pribenix.base.file.WriteFileActivity

/**
 * 单个学员的写档案：即该学员的 WriteFileActivity
 */
object WriteFileInfoActivity {

    fun launch(context: Context, details: LessonDetails, lessonId: String, videoTime: String, lessonStatus: String) {
        WriteFileActivity.launch(context, details.user_id, lessonId, videoTime, true, lessonStatus)
    }
}
