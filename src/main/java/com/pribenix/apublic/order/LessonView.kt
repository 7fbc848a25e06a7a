package com.pribenix.apublic.order

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.pribenix.apublic.R
import com.pribenix.base.utils.UserCache

/**
 * product and count have no defaults, so this view is created from code.
 */
class LessonView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0, val product: Product, val count: String
) : ConstraintLayout(context, attr, defStyle) {

    init {
        val view = inflate(context, R.layout.item_order_lesson, this)

        val ivLessonShow by lazy { view.findViewById<ImageView>(R.id.ivLessonShow) }
        val tvLessonName by lazy { view.findViewById<TextView>(R.id.tvLessonName) }
        val tvLessonTeacher by lazy { view.findViewById<TextView>(R.id.tvLessonTeacher) }
        val tvLessonPrice by lazy { view.findViewById<TextView>(R.id.tvLessonPrice) }
        val tvLessonCount by lazy { view.findViewById<TextView>(R.id.tvLessonCount) }

        Glide.with(context).load(product.product_img_url).into(ivLessonShow)
        tvLessonName.text = product.product_name

        // Shown as a quantity, for example "2" becomes "x2".
        tvLessonCount.text = "x$count"
        // The teacher is named only when the product type is not "2" and the user type is not
        // "0", as in NewLessonView. Otherwise the text is blank, and a null name also gives "".
        tvLessonTeacher.text = if (product.product_type != "2" && UserCache.getUserType() != "0") {
            product.teacher_name ?: ""
        } else {
            ""
        }

    }
}
