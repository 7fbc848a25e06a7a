/*
 * Forwards all seven arguments to ProjectData.getUserDetail, inserting the fixed values 1 and "50"
 * after lessonId; errors reach the caller.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun BViewModel.getUserDetailData(
    orderId: String,
    productId: String,
    studentId: String,
    teacherId: String,
    lessonId: String,
    lessonType: String,
    categoryId: String,
) = ProjectData.getUserDetail(
    orderId,
    productId,
    studentId,
    teacherId,
    lessonId,
    1,
    "50",
    lessonType,
    categoryId,
)
