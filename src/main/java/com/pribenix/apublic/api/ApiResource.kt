/*
 * Wraps one suspending server call as LiveData for a ViewModel, mapping its reply to Resource
 * states.
 */
package com.pribenix.apublic.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribenix.base.network.Resource
import com.pribenix.base.network.Status
import kotlinx.coroutines.launch

/**
 * LOADING, then SUCCESS with the body when its code is "0", else ERROR with the server's msg.
 */
fun <T> ViewModel.resourceOf(
    call: suspend () -> T,
    code: (T) -> String?,
    msg: (T) -> String?
): LiveData<Resource<T?>> {
    val liveData = MutableLiveData<Resource<T?>>()
    // Set before the launch, so observers see LOADING first even if the call finishes at once.
    liveData.value = Resource(Status.LOADING, null, null)
    viewModelScope.launch {
        try {
            val body = call()
            if (code(body) == "0") {
                liveData.value = Resource(Status.SUCCESS, body, null)
            } else {
                liveData.value = Resource(Status.ERROR, null, msg(body) ?: "")
            }
        } catch (e: Exception) {
            // Thrown errors also end as ERROR, with the exception text, or a fixed network-error
            // message when the exception has none.
            liveData.value = Resource(Status.ERROR, null, e.message ?: "网络错误")
        }
    }
    return liveData
}
