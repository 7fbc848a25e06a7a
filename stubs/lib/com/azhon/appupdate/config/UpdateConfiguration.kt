// Small replacement, written from MainActivity's calls, for the appupdate library (not served here):
// the update dialog and download settings.
package com.azhon.appupdate.config

import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.listener.OnDownloadListenerAdapter

class UpdateConfiguration {
    internal var mEnableLog = false
    internal var mJumpInstallPage = false
    internal var mDialogProgressBarColor = 0
    internal var mDialogButtonTextColor = 0
    internal var mShowNotification = false
    internal var mShowBgdToast = false
    internal var mForcedUpgrade = false
    internal var mButtonClickListener: OnButtonClickListener? = null
    internal var mOnDownloadListener: OnDownloadListenerAdapter? = null

    fun setEnableLog(enable: Boolean) = apply { mEnableLog = enable }

    fun setJumpInstallPage(jump: Boolean) = apply { mJumpInstallPage = jump }

    fun setDialogProgressBarColor(color: Int) = apply { mDialogProgressBarColor = color }

    fun setDialogButtonTextColor(color: Int) = apply { mDialogButtonTextColor = color }

    fun setShowNotification(show: Boolean) = apply { mShowNotification = show }

    fun setShowBgdToast(show: Boolean) = apply { mShowBgdToast = show }

    fun setForcedUpgrade(forced: Boolean) = apply { mForcedUpgrade = forced }

    fun setButtonClickListener(listener: OnButtonClickListener) = apply { mButtonClickListener = listener }

    fun setOnDownloadListener(listener: OnDownloadListenerAdapter) = apply { mOnDownloadListener = listener }
}
