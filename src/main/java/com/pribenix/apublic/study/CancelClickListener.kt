/*
 * Click handler that asks the activity's view model to close its mLessonId lesson.
 */
package com.pribenix.apublic.study

import android.view.View

internal class CancelClickListener(
    private val activity: TeacherPartnerDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.getViewModel().closeLesson(activity.mLessonId)
    }
}
