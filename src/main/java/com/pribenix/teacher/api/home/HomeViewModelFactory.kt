/*
 * A ViewModelProvider factory that builds HomeViewModel around the given api helper.
 */
package com.pribenix.teacher.api.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.teacher.home.HomeViewModel

class HomeViewModelFactory(private val apiHelper: HomeApiHelper) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of HomeViewModel; any unrelated
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            return HomeViewModel(apiHelper) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
