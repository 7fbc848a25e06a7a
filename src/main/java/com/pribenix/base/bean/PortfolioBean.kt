package com.pribenix.base.bean

/**
 * 教师档案（课程评价）
 */
data class PortfolioBean(
    val product_name: String = "",
    val user_name: String = "",
    val evaluate_content: String = "",
    val evaluate_imgs: List<ImageUrlBean> = listOf(),
    val evaluate_videos: List<VideoUpdateBean> = listOf()
)
