/*
 * Returns ProjectData's lesson-search result directly, without catching errors or switching
 * dispatchers.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun BViewModel.getLessonSearchData() = ProjectData.getLessonSearch()
