/*
 * Returns ProjectData's salary list unchanged; any exception reaches the caller.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun BViewModel.getSalaryListData() = ProjectData.getSalaryList()
