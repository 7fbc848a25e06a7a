package com.pribenix.apublic.teacher

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pribenix.apublic.api.category.TeacherApiHelper
import com.pribenix.apublic.api.category.TeacherInfoRequestContent
import com.pribenix.apublic.api.resourceOf
import com.pribenix.apublic.api.teacher.TeacherInfoResponse
import com.pribenix.base.network.Resource

class TeacherViewModel(private val apiHelper: TeacherApiHelper) : ViewModel() {

    fun getTeacherInfo(content: TeacherInfoRequestContent): LiveData<Resource<TeacherInfoResponse?>> =
        resourceOf({ apiHelper.getTeacherInfo(content) }, { it.code }, { it.msg })
}
