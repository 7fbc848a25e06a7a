/*
 * Turns ApiHelper's push-count request into LiveData of Resource, passing resourceOf the call
 * together with readers for the reply's code and msg fields.
 */
package com.pribenix.apublic.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.PushUpdateRequestContent
import com.pribenix.apublic.api.resourceOf
import com.pribenix.base.network.Resource

class MessageViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getPushCount(content: PushUpdateRequestContent): LiveData<Resource<MessageCountResponse?>> =
        resourceOf({ apiHelper.getPushCount(content) }, { it.code }, { it.msg })
}
