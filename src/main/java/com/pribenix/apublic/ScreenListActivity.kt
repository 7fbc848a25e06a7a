/*
 * Base for the screens that show one server list: a subclass supplies loadList and convertItem,
 * and this class wires the title bar, RecyclerView, empty view and pull-to-refresh. init runs
 * initList before the first fetchData, so subclasses can attach listeners first. Each pull runs
 * fetchData again, which calls loadList on the IO dispatcher and updates the adapter back on the
 * main thread.
 */
package com.pribenix.apublic

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.Utils

import kotlinx.android.synthetic.main.activity_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A titled list of what one server call returns: loadList gives its code, msg and rows; code "0"
 * shows the rows, any other code toasts msg.
 */
abstract class ScreenListActivity<T>(private val screenTitle: String) : BaseActivity(R.layout.activity_list) {

    /**
     * Created on first use; only its viewModelScope is used here, to run fetches.
     */
    protected val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    protected val listAdapter = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_screen_text) {
        override fun convert(holder: BaseViewHolder, item: T) = convertItem(holder, item)
    }

    protected abstract fun convertItem(holder: BaseViewHolder, item: T)

    /**
     * Runs on Dispatchers.IO, so it must not touch views; fetchData catches any exception it
     * throws and shows it as a toast.
     */
    protected abstract suspend fun loadList(): Triple<String, String, List<T>?>

    protected open fun listTitle() = screenTitle

    protected open fun initList() {}

    override fun init() {
        bar.findViewById<TextView>(R.id.tvTitle).text = listTitle()
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = listAdapter
        listAdapter.setEmptyView(R.layout.view_no_data)
        swipeRefreshLayout.setOnRefreshListener { fetchData() }
        initList()
        fetchData()
    }

    protected fun fetchData() {
        mViewModel.viewModelScope.launch {
            try {
                val (code, msg, rows) = withContext(Dispatchers.IO) { loadList() }
                if ("0" == code) {
                    listAdapter.setList(rows)
                } else {
                    Utils.showToast(this@ScreenListActivity, msg)
                }
            } catch (e: Exception) {
                Utils.showToast(this@ScreenListActivity, e.toString())
            }
            // Reached after success, refusal and caught exception alike, so the refresh spinner
            // stops in each case.
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
