package com.pribenix.apublic.study

import android.view.View
import com.pribenix.base.bean.LessonDetails

internal class HandClickListener(
    private val temp: LessonDetails,
    private val fragment: PartnerDetailFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        HandIdentifyActivity.launch(
            fragment.requireContext(),
            temp.user_name,
            temp.user_img_url,
            fragment.mData!!.id,
            temp.user_id,
            temp.user_sub_id
        )
    }
}
