/*
 * Exposes the home request as a LiveData of Resource by handing resourceOf the call, together with
 * functions that read the response code and message.
 */
package com.pribenix.teacher.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pribenix.apublic.api.resourceOf
import com.pribenix.base.network.Resource
import com.pribenix.teacher.api.home.HomeApiHelper
import com.pribenix.teacher.api.home.HomeRequestContent
import com.pribenix.teacher.api.home.TeacherHomeResponse

class HomeViewModel(private val apiHelper: HomeApiHelper) : ViewModel() {

    fun getHomeData(content: HomeRequestContent): LiveData<Resource<TeacherHomeResponse?>> =
        resourceOf({ apiHelper.getHomeData(content) }, { it.code }, { it.msg })
}
