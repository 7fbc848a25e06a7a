/*
 * Each checkUpdate call starts a new request and returns its own LiveData, which moves from
 * LOADING to SUCCESS or ERROR according to the reply's code and msg.
 */
package com.pribenix.apublic.api.update

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.UpdateRequestContent
import com.pribenix.apublic.api.resourceOf
import com.pribenix.base.api.NewBaseResponse
import com.pribenix.base.network.Resource

class UpdateViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun checkUpdate(content: UpdateRequestContent): LiveData<Resource<NewBaseResponse<UpdateInfo>?>> =
        resourceOf({ apiHelper.checkUpdate(content) }, { it.code }, { it.msg })
}
