/*
 * Gives TeacherViewModel its TeacherApiHelper, which ViewModelProvider cannot supply; a class that
 * is neither TeacherViewModel nor one of its supertypes throws IllegalArgumentException.
 */
package com.pribenix.apublic.api.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.teacher.TeacherViewModel

class TeacherViewModelFactory(private val apiHelper: TeacherApiHelper) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TeacherViewModel::class.java)) {
            return TeacherViewModel(apiHelper) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
