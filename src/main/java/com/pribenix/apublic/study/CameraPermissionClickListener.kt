/*
 * Handles a tap by requesting camera permission at runtime through RxPermissions and, once
 * granted, opening CameraActivity with the fragment's lesson id, the user id from the given
 * details and the first lesson entry's sub id; if refused, it shows a toast pointing the user to
 * the settings.
 */
package com.pribenix.apublic.study

import android.Manifest
import android.view.View
import com.luck.picture.lib.tools.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pribenix.base.bean.LessonDetails
import com.pribenix.base.identify.CameraActivity

internal class CameraPermissionClickListener(
    private val details: LessonDetails,
    private val fragment: PartnerDetailFragment
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val rxPermissions = RxPermissions(fragment.requireActivity())
        // The callback runs with the request's result and reads fragment.mData afresh, so it
        // relies on init having set mData from the arguments.
        rxPermissions.request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                  // user_sub_id is taken from the first lesson entry, while user_id comes from
                  // details.
                  CameraActivity.launch(
                        fragment.requireContext(),
                        fragment.mData!!.id,
                      details.user_id,
                      fragment.mData!!.lesson_details[0].user_sub_id
                    )
                } else {
                    ToastUtils.s(fragment.requireContext(), "未同意摄像头权限,请在设置中设置")
                }
            }
    }

}
