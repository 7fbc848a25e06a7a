// Plain stand-in for the outside classroom service (not rebuilt here): joining answers through the callback.
package com.pribenix.live.core

import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the outside classroom service: joining answers through the callback on the main
 * thread.
 */
class TICManager {

    interface TICCallback<T> {
        fun onSuccess(data: T?)

        fun onError(module: String?, errCode: Int, errMsg: String)
    }

    fun joinClassroom(option: TICClassroomOption, callback: TICCallback<Any>) {
        Handler(Looper.getMainLooper()).post { callback.onSuccess(null) }
    }
}
