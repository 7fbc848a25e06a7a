/*
 * Builds UpdateViewModel and MessageViewModel with the shared ApiHelper, since ViewModelProvider
 * cannot pass constructor arguments by itself.
 */
package com.pribenix.apublic.api

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.api.update.UpdateViewModel
import com.pribenix.apublic.message.MessageViewModel

class ViewModelFactory(private val apiHelper: ApiHelper) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of these classes; any other
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(UpdateViewModel::class.java)) {
            return UpdateViewModel(apiHelper) as T
        }
        if (modelClass.isAssignableFrom(MessageViewModel::class.java)) {
            return MessageViewModel(apiHelper) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
