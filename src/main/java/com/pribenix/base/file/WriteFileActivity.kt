/*
 * Opens a screen that hosts one WriteFileFragment built from Intent extras. launch writes the
 * student id, lesson id, video time, canFinish flag and lesson status into the Intent. init reads
 * the first four back, sets up the title bar and places the fragment in the R.id.fragment
 * container.
 */
package com.pribenix.base.file

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity

class WriteFileActivity : BaseActivity(R.layout.activity_write_file) {
    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "写档案"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        supportFragmentManager.beginTransaction().apply {
            // student_id, lesson_id and video_time are unwrapped with !!, so an Intent missing any
            // of them throws a NullPointerException here; only canFinish has a fallback, false.
            replace(
                R.id.fragment,
                WriteFileFragment.newInstance(
                    intent.getStringExtra("student_id")!!,
                    intent.getStringExtra("lesson_id")!!,
                    intent.getBooleanExtra("canFinish", false),
                    intent.getStringExtra("video_time")!!
                )
            )
            commit()
        }
    }

    companion object {
        /**
         * The extra keys written here must match the ones init reads. Starting the screen through
         * this method ensures the three required strings are present.
         */
        fun launch(
            context: Context,
            student_id: String,
            lesson_id: String,
            video_time: String,
            canFinish: Boolean = false,
            lesson_status: String = ""
        ) {
            context.startActivity(Intent(context, WriteFileActivity::class.java).apply {
                putExtra("student_id", student_id)
                putExtra("lesson_id", lesson_id)
                putExtra("canFinish", canFinish)
                putExtra("video_time", video_time)
                putExtra("lesson_status", lesson_status)
            })
        }
    }
}
