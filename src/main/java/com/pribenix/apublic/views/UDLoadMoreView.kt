/*
 * Supplies a load-more footer built from view_load_more_ud. getRootView inflates the layout
 * without attaching it to the parent, and the four getters give the base class the view for each
 * state (loading, complete, end and failed), which it shows or hides as the load state changes.
 */
package com.pribenix.apublic.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R

class UDLoadMoreView : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_load_more_ud, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.tvLoadMoreLoading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.tvLoadMoreComplete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.tvLoadMoreEnd)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.tvLoadMoreFail)
}
