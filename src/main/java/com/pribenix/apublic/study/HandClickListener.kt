/*
 * Click handler that opens HandIdentifyActivity with the lesson user's name, image and ids plus
 * the fragment's mData id. mData must be non-null by the time of the click, or the !! throws.
 */
package com.pribenix.apublic.study

import android.view.View
import com.pribenix.base.bean.LessonDetails

internal class HandClickListener(
    private val details: LessonDetails,
    private val fragment: PartnerDetailFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        HandIdentifyActivity.launch(
            fragment.requireContext(),
            details.user_name,
            details.user_img_url,
            fragment.mData!!.id,
            details.user_id,
            details.user_sub_id
        )
    }
}
