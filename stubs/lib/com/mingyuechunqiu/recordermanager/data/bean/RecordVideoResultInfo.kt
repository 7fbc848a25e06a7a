// Plain stand-in for RecorderManager (device camera recording, not served here): the recorded video.
package com.mingyuechunqiu.recordermanager.data.bean

/**
 * @param filePath 视频文件路径
 * @param duration 时长（毫秒）
 */
class RecordVideoResultInfo(val filePath: String, val duration: Long)
