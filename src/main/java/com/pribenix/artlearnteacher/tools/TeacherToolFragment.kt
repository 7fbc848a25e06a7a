/*
 * Shows the teacher tools page, placing its content below the status bar and opening
 * SheetsActivity when the camera area is tapped.
 */
package com.pribenix.artlearnteacher.tools

import android.content.Intent
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Guideline
import com.pribenix.apublic.sheet.SheetsActivity
import com.pribenix.artlearnteacher.R
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.component.getStatusBarHeight

class TeacherToolFragment : BaseFragment(R.layout.fragment_teacher_tool) {

    companion object {

        fun newInstance(): BaseFragment {
            return TeacherToolFragment()
        }
    }


    override fun init() {
        // The guideline's start offset equals the status bar height, so views anchored to it sit
        // below the status bar.
        requireView().findViewById<Guideline>(R.id.guidelineStatusBar)
            .setGuidelineBegin(getStatusBarHeight(context))

        requireView().findViewById<LinearLayout>(R.id.cameraContainer).setOnClickListener() {
            startActivity(Intent(context, SheetsActivity::class.java))
        }
    }
}
