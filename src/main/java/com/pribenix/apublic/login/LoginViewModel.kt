/*
 * Exposes LoginApiHelper's login and push-id requests as LiveData of Resource, handing resourceOf
 * the call plus how to read the response's code and msg fields.
 */
package com.pribenix.apublic.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pribenix.apublic.api.login.LoginApiHelper
import com.pribenix.apublic.api.login.LoginRequestContent
import com.pribenix.apublic.api.login.PushContent
import com.pribenix.apublic.api.login.UserInfo
import com.pribenix.apublic.api.resourceOf
import com.pribenix.base.api.NewBaseResponse
import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.network.Resource

class LoginViewModel(private val apiHelper: LoginApiHelper) : ViewModel() {

    fun login(content: LoginRequestContent): LiveData<Resource<NewBaseResponse<UserInfo>?>> =
        resourceOf({ apiHelper.login(content) }, { it.code }, { it.msg })

    /**
     * Wrapped the same way as login, but the body is a PureEmptyResponse with no data.
     */
    fun setPushId(content: PushContent): LiveData<Resource<PureEmptyResponse?>> =
        resourceOf({ apiHelper.setPushId(content) }, { it.code }, { it.msg })
}
