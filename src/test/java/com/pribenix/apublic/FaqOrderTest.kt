/*
 * Tests the FAQ list's paging, its category and keyword filters and its detail page, plus the
 * order list and order detail pages, against the seeded server. Order rows are compared with the
 * store's own list for user 1001, in the same order.
 */
package com.pribenix.apublic

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.pribenix.AppTest
import com.pribenix.apublic.faq.FAQActivity
import com.pribenix.apublic.faq.FAQDetailActivity
import com.pribenix.apublic.order.MyOrderActivity
import com.pribenix.apublic.order.OrderDetailActivity
import com.pribenix.apublic.order.MyOrderData
import com.pribenix.base.http.bean.FAQBean
import org.junit.Assert.assertEquals
import org.junit.Test

class FaqOrderTest : AppTest() {
    private fun titles() = listRows().map { (it as FAQBean).faq_title }

    @Test
    fun faqListFiltersByCategoryAndKeywordAndOpensDetail() {
        login()
        open(FAQActivity::class.java)
        // The first page holds 10 rows. Scrolling to position 10 loads the next page, bringing in
        // the seeded total of 12.
        assertEquals(10, titles().size)
        view<RecyclerView>("recyclerView").scrollToPosition(10)
        idle()
        assertEquals(12, titles().size)
        // Category 2 with an empty keyword gives exactly two seeded questions.
        FAQActivity.launch(launcher, "2", "")
        open(FAQActivity::class.java, started(launcher)!!)
        assertEquals(listOf("进入教室没有画面怎么办？", "手动打卡需要上传什么？"), titles())
        // The keyword can also come straight from an extra named keywords, without going through
        // launch.
        val a = open(FAQActivity::class.java, "keywords" to "课时费")
        assertEquals(listOf("课时费什么时候发放？"), titles())
        tapListRow(0)
        // The detail page is built from the intent the tapped row started.
        open(FAQDetailActivity::class.java, started(a)!!)
        assertEquals("课时费什么时候发放？", view<TextView>("tvFaqTitle").text.toString())
        assertEquals("问题详情", view<TextView>("tvTitle").text.toString())
    }

    @Test
    fun ordersListTheTeachersOrdersAndOpenTheirDetail() {
        login()
        val expected = server.store().call("UserOrderList", JsonObject().apply { addProperty("user_id", "1001") })
            .getAsJsonArray("data").map { it.asJsonObject.get("order_no").asString }
        val a = open(MyOrderActivity::class.java)
        assertEquals(expected, listRows().map { (it as MyOrderData).order_no })
        tapListRow(0)
        open(OrderDetailActivity::class.java, started(a)!!)
        assertEquals("订单号：${expected[0]}", view<TextView>("tvOrderNo").text.toString())
        // An unknown order id shows a not-found toast instead of details.
        open(OrderDetailActivity::class.java, "order_id" to "999")
        assertEquals("订单不存在", toast())
    }
}
