/*
 * Drops a list of filter labels below an anchor view and tells the listener either which label was
 * chosen or that the list closed without a choice. The selected flag is reset on each show, and
 * the dismiss listener reads it to decide which of the two happened.
 */
package com.pribenix.component.popwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.pribenix.component.R

class FilterDownPopWindow(
    context: Context,
    private val labels: List<FilterLabel>,
    private val listener: FilterLabelListener,
    height: Int
) : PopupWindow(context) {
    private var selected = false

    interface FilterLabelListener {
        fun onSelect(filterLabel: FilterLabel?)
        fun onCancel()
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_filter_down, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = height
        // Focusable with outside touches allowed, so an outside tap or back dismisses it and
        // reports onCancel.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0xffffffff.toInt()))
        contentView.findViewById<ListView>(R.id.lvFilterLabel).run {
            // Rows show each label's name in list order, so a row position indexes labels
            // directly.
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, labels.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                selected = true
                dismiss()
                listener.onSelect(labels[position])
            }
        }
        setOnDismissListener {
            if (!selected) {
                listener.onCancel()
            }
        }
    }

    fun showDialog(anchor: View) {
        // Resetting here stops an earlier selection from hiding a later cancel.
        selected = false
        showAsDropDown(anchor)
    }
}
