/*
 * Gives LoginViewModel its LoginApiHelper, which ViewModelProvider cannot supply; a class that is
 * neither LoginViewModel nor one of its supertypes throws IllegalArgumentException.
 */
package com.pribenix.apublic.api.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.login.LoginViewModel

class LoginViewModelFactory(private val apiHelper: LoginApiHelper) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(apiHelper) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
