/*
 * Returns ProjectData's salary record list unchanged; any exception reaches the caller.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun BViewModel.getSalaryRecordListData() = ProjectData.getSalaryRecordList()
