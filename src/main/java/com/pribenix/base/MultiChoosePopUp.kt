/*
 * Inflates pop_multi_choose in the constructor call, then init adds one TextView row per string in
 * list order, under a title that is hidden when empty. The window spans the width, wraps its
 * height and takes focus. Cancel closes it without calling back.
 */
package com.pribenix.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Bottom popup listing the strings; a tap reports the row's position and closes the popup.
 */
class MultiChoosePopUp(
    context: Context,
    list: List<String>,
    title: String,
    callback: ItemClickCallback
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.pop_multi_choose, null),
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true
) {

    interface ItemClickCallback {
        fun onClick(position: Int)
    }

    init {
        setBackgroundDrawable(ColorDrawable(0))
        val tvTitle = contentView.findViewById<TextView>(R.id.tvPopTitle)
        tvTitle.text = title
        tvTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        val llItems = contentView.findViewById<LinearLayout>(R.id.llPopItems)
        list.forEachIndexed { position, text ->
            val item = LayoutInflater.from(context)
                .inflate(R.layout.item_multi_choose, llItems, false) as TextView
            item.text = text
            item.setOnClickListener {
                // Dismissed before the callback runs, so the callback finds the popup already
                // closed.
                dismiss()
                callback.onClick(position)
            }
            llItems.addView(item)
        }
        contentView.findViewById<TextView>(R.id.tvPopCancel).setOnClickListener { dismiss() }
    }
}
