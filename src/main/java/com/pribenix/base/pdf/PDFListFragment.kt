/*
 * Lists the teacher's sheet files. init connects a RecyclerView to an adapter backed by a shared
 * list, then launches a coroutine. The coroutine posts the cached user id, token and type as one
 * JSON string to the file-list service and refills the list when the reply code is "0". The scope
 * is created in init and cancelled in onDestroyView, so a request still running when the view is
 * destroyed is cancelled with it.
 */
package com.pribenix.base.pdf

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.pribenix.base.R
import com.pribenix.base.api.ApiService
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The teacher's sheets (FileList) in a list, shown beside the classroom video.
 */
class PDFListFragment : BaseFragment(R.layout.fragment_pdf_list) {
    private var scope: CoroutineScope? = null
    /**
     * This is the adapter's backing list. Change it in place, then notify pdfAdapter; replacing
     * the list object would detach it from the adapter.
     */
    private val data = ArrayList<PDFResponse.PDFFile>()
    private val pdfAdapter = object :
        BaseQuickAdapter<PDFResponse.PDFFile, BaseViewHolder>(R.layout.item_pdf, data) {
        override fun convert(holder: BaseViewHolder, item: PDFResponse.PDFFile) {
            holder.setText(R.id.tvPdfName, item.file_name)
        }
    }

    companion object {
        fun newInstance() = PDFListFragment()
    }

    override fun init() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = pdfAdapter
        }
        // The empty view shows whenever data has no rows, including before the reply arrives and
        // after a failed request.
        pdfAdapter.setEmptyView(R.layout.view_pdf_empty)
        scope = MainScope()
        scope?.launch {
            try {
                val map = HashMap<String, Any>().apply {
                    this["user_id"] = UserCache.getUserId()
                    this["token"] = UserCache.getToken()
                    this["user_type"] = UserCache.getUserType()
                }
                val response = RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)
                    .getPDFFileList(Gson().toJson(map))
                // Only code "0" counts as success. A null data list clears every row.
                if (response.code == "0") {
                    data.clear()
                    data.addAll(response.data ?: listOf())
                    pdfAdapter.notifyDataSetChanged()
                } else {
                    // Any other code shows the server message; an empty msg shows nothing, because
                    // showToast skips empty text.
                    Utils.showToast(requireContext(), response.msg)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scope?.cancel()
    }
}
