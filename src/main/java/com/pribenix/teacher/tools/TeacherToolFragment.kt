/*
 * Shows the teacher tools tab. It places its content below the status bar by setting a guideline
 * to the status bar height, and opens SheetsActivity when the camera entry is tapped.
 */
package com.pribenix.teacher.tools

import android.content.Intent
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Guideline
import com.pribenix.apublic.sheet.SheetsActivity
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.component.getStatusBarHeight
import com.pribenix.teacher.R

class TeacherToolFragment : BaseFragment(R.layout.fragment_teacher_tool) {

    companion object {
        fun newInstance(): BaseFragment {
            return TeacherToolFragment()
        }
    }

    override fun init() {
        // requireView works here only if init runs after the fragment's view exists.
        requireView().findViewById<Guideline>(R.id.guidelineStatusBar)
            .setGuidelineBegin(getStatusBarHeight(context))

        requireView().findViewById<LinearLayout>(R.id.cameraContainer).setOnClickListener {
            startActivity(Intent(context, SheetsActivity::class.java))
        }
    }
}
