package com.pribenix.apublic.course

import com.pribenix.apublic.curriculum.CurriculumListActivity

/**
 * The home page's course count opens the same list of this teacher's courses.
 */
class TeacherCourseListActivity : CurriculumListActivity()
