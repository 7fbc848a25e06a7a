// Plain stand-in for RecorderManager (device camera recording, not served here): the recording's answer.
package com.mingyuechunqiu.recordermanager.framework

import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo
import com.mingyuechunqiu.recordermanager.data.exception.RecorderManagerException

interface RMRecordVideoResultCallback {
    fun onResponseRecordVideoResult(recordVideoResultInfo: RecordVideoResultInfo)

    fun onFailure(error: RecorderManagerException)
}
