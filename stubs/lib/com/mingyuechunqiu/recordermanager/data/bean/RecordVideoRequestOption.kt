// Plain stand-in for RecorderManager (device camera recording, not served here): what the recording asks for.
package com.mingyuechunqiu.recordermanager.data.bean

class RecordVideoRequestOption {
    /** 最长录制时间（秒），0 为不限 */
    var maxDuration: Int = 0
}
