/*
 * Binds each FAQBean to one list row, putting its title and its category name into the row's two
 * text views. Implementing LoadMoreModule lets the adapter carry a load-more footer.
 */
package com.pribenix.apublic.faq

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.http.bean.FAQBean

class FAQNewAdapter(layoutResId: Int, data: MutableList<FAQBean>) :
    BaseQuickAdapter<FAQBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FAQBean) {
        holder.setText(R.id.tvFaqTitle, item.faq_title)
        holder.setText(R.id.tvFaqCategory, item.category_name)
    }
}
