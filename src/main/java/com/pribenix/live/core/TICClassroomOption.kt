package com.pribenix.live.core

/**
 * 课堂参数
 */
class TICClassroomOption {
    var classId: Int = 0
}
