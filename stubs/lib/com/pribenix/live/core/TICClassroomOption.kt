// Plain stand-in for the outside classroom service's room option, as the classroom screens set it.
package com.pribenix.live.core

/**
 * 课堂参数
 */
class TICClassroomOption {
    var classId: Int = 0
}
