/*
 * Inflates the order lesson row into this layout and fills it once, in the constructor, from a
 * product plus the name, lesson count and order total passed in. For user type "0" the teacher
 * line shows the passed name; for any other type it shows the product's teacher name.
 */
package com.pribenix.apublic.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.pribenix.apublic.R
import com.pribenix.apublic.order.Product
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.item_order_lesson_new.view.*

class NewLessonView : ConstraintLayout {
    // Public read-only copies of the product and name this row was built from.
    val product: Product
    val name: String

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, product: Product, name: String, lessonSum: String, orderTotal: String
    ) : super(context, attrs, defStyleAttr) {

        // Passing this as root attaches the layout to this view, so self is this view.
        val self = View.inflate(context, R.layout.item_order_lesson_new, this)
        // Each view lookup is deferred until its first use below.
        val ivLessonShow by lazy { self.ivLessonShow }
        val tvLessonName by lazy { self.tvLessonName }
        val tvLessonTeacher by lazy { self.tvLessonTeacher }
        val tvLessonPrice by lazy { self.tvLessonPrice }
        val tvLessonCount by lazy { self.tvLessonCount }
        val tvTotalPrice by lazy { self.tvTotalPrice }
        this.product = product
        this.name = name
        ImageUtils.getInstance()!!.displayRoundImageDP(
            ivLessonShow, product.product_img_url, 10
        )
        tvLessonName.text = product.product_name
        tvLessonTeacher.text = if (UserCache.getUserType() != "0") product.teacher_name else ""
        // The yen sign is prefixed to the raw strings, with no number formatting.
        tvLessonPrice.text = "¥${product.product_price}"
        tvLessonCount.text = "课时数：$lessonSum"
        tvTotalPrice.text = "¥$orderTotal"
        if (UserCache.getUserType() == "0") {
            tvLessonTeacher.text = name
        }
    }

    // Both shorter constructors reach the full one, with a zero default style and, for the
    // shortest, a null attribute set.
    constructor(context: Context, attr: AttributeSet?, product: Product, name: String, lessonSum: String, orderTotal: String) : this(
        context,
        attr, 0, product, name, lessonSum, orderTotal
    )

    constructor(context: Context, product: Product, name: String, lessonSum: String, orderTotal: String)
            : this(context, null, product, name, lessonSum, orderTotal)
}
