package com.pribenix.live.core

import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the outside classroom service: joining answers through the callback on the main
 * thread; a class id of 0 or less names no classroom (10015).
 */
class TICManager {

    interface TICCallback<T> {
        fun onSuccess(data: T?)

        fun onError(module: String?, errCode: Int, errMsg: String)
    }

    fun joinClassroom(option: TICClassroomOption, callback: TICCallback<Any>) {
        Handler(Looper.getMainLooper()).post {
            if (option.classId > 0) {
                callback.onSuccess(null)
            } else {
                callback.onError(MODULE, ERR_CLASS_NOT_EXIST, "classroom ${option.classId} does not exist")
            }
        }
    }

    companion object {
        const val MODULE = "TIC"
        const val ERR_CLASS_NOT_EXIST = 10015
    }
}
