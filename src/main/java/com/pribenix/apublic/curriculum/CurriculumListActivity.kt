/*
 * The shared list screen filled with this teacher's products. Each row shows the name, the
 * category and the price with a ¥ prefix, fetched with the cached user id as teacher_id. The class
 * is open so another screen can reuse the same list.
 */
package com.pribenix.apublic.curriculum

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.ScreenListActivity
import com.pribenix.base.bean.ProductBean
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.UserCache

/**
 * The courses (products) this teacher gives.
 */
open class CurriculumListActivity : ScreenListActivity<ProductBean>("我的课程") {

    override fun convertItem(holder: BaseViewHolder, item: ProductBean) {
        holder.setText(R.id.tvItemTitle, item.product_name)
        holder.setText(R.id.tvItemContent, item.category_name)
        holder.setText(R.id.tvItemExtra, "¥${item.product_price}")
    }

    override suspend fun loadList() =
        ProjectData.getProductList("", 1, "100", teacher_id = UserCache.getUserId()).run { Triple(code, msg, data) }
}
