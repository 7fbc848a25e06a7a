// Plain stand-in for RecorderManager (device camera recording, not served here): why a recording failed.
package com.mingyuechunqiu.recordermanager.data.exception

class RecorderManagerException(message: String, cause: Throwable? = null) : Exception(message, cause)
