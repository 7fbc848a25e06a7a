/*
 * Shows a paged list of FAQ entries filtered by the type and keywords passed in as intent extras,
 * and opens a detail screen when an entry is tapped. onCreate reads the extras, binds the adapter,
 * and wires load-more and pull-to-refresh to the ViewModel's getFAQList, then observes
 * faqListData. curPage is the shared state between these paths: a result for page 1 replaces the
 * list, and a result for a later page is appended. An empty result ends load-more.
 */
package com.pribenix.apublic.faq

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.pribenix.apublic.R
import com.pribenix.apublic.views.UDLoadMoreView
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.FAQBean

import kotlinx.android.synthetic.main.activity_list.*

class FAQActivity : BaseActivity(R.layout.activity_list) {

    companion object {
        fun launch(activity: Activity, type: String, keywords: String) {
            val intent = Intent(activity, FAQActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("keywords", keywords)
            activity.startActivity(intent)
        }
    }

    private var type: String = ""
    private var keywords: String = "";
    private var curPage = 1
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    private var data: ArrayList<FAQBean> = ArrayList()
    private lateinit var faqAdapter: FAQNewAdapter

    override fun init() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        // A missing extra gives null, so the !! throws and the catch falls back to an empty
        // string; the same holds for keywords below.
        type = try {
            intent.getStringExtra("type")!!
        } catch (e: Exception) {
            ""
        }

        keywords = try {
            intent.getStringExtra("keywords")!!
        } catch (e: Exception) {
            ""
        }
        bar.findViewById<TextView>(R.id.tvTitle).text = "客服中心"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        faqAdapter = FAQNewAdapter(R.layout.item_faq_new, data)
        // The adapter was built on this same data list, so a click position indexes the row that
        // was shown.
        faqAdapter.setOnItemClickListener { adapter, view, position ->
            FAQDetailActivity.launch(this,data[position])
        }
        faqAdapter.loadMoreModule.loadMoreView = UDLoadMoreView()
        faqAdapter.loadMoreModule.setOnLoadMoreListener {
            // The page number is raised before the request, so the observer sees a page above 1
            // and appends instead of clearing.
            curPage++
            mViewModel.getFAQList(type, false, keywords, curPage)
        }

        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is hidden at once. Resetting curPage to 1 makes the next result clear
            // the old rows.
            swipeRefreshLayout.isRefreshing = false
            curPage = 1
            mViewModel.getFAQList(type, false, keywords, curPage)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = faqAdapter
        faqAdapter.setEmptyView(R.layout.view_no_data)

        mViewModel.getFAQList(type, false, keywords, curPage)
        mViewModel.faqListData.observe(this, Observer {
            // For example, a result with curPage 1 first empties the list, while one with curPage
            // 3 is added after the rows of pages 1 and 2.
            if (curPage == 1) {
                data.clear()
            }
            data.addAll(it)
            faqAdapter.notifyDataSetChanged()
            // An empty page marks the end of the list so that no further load-more requests fire.
            // Otherwise the loading footer is reset for the next page.
            if (it.isEmpty()) faqAdapter.loadMoreModule.loadMoreEnd() else faqAdapter.loadMoreModule.loadMoreComplete()
        })
    }
}
