/*
 * Sets up the title bar and places a new PDFListFragment in the flSheets container. Because
 * replace is used, each run of init swaps out any fragment already in that container.
 */
package com.pribenix.apublic.sheet

import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.pdf.PDFListFragment

import kotlinx.android.synthetic.main.activity_sheets.*
import kotlinx.android.synthetic.main.title_bar_screens.*

/**
 * The teacher's sheets (FileList) in a list.
 */
class SheetsActivity : BaseActivity(R.layout.activity_sheets) {

    override fun init() {
        tvTitle.text = "曲谱"
        imgBack.setOnClickListener { finish() }
        supportFragmentManager.beginTransaction()
            .replace(R.id.flSheets, PDFListFragment.newInstance())
            .commit()
    }
}
