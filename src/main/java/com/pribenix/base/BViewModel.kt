/*
 * Holds one LiveData per kind of result: a screen observes the field it needs and calls the
 * matching method. Requests pass through two helpers: request only launches a block in
 * viewModelScope, while call also runs the fetch on Dispatchers.IO and checks the code.
 * viewModelScope runs on the main thread, so each write made after withContext returns lands
 * there. getUserInfo, uploadVideoFile and getLessonDetails post null on failure, so their
 * observers hear back then too. The loading flag is separate and changes only through startLoading
 * and dismissLoading.
 */
package com.pribenix.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pribenix.base.api.ApiResponse
import com.pribenix.base.api.EmptyResponse
import com.pribenix.base.bean.PortfolioBean
import com.pribenix.base.bean.ReasonLDetailBean
import com.pribenix.base.bean.StudentClassBean
import com.pribenix.base.bean.TeacherHomeBean
import com.pribenix.base.bean.UserDetailBean
import com.pribenix.base.bean.UserInfoBean
import com.pribenix.base.bean.VideoUpdateBean
import com.pribenix.base.http.ProjectData
import com.pribenix.base.http.bean.FAQBean
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.pribenix.base.getFAQList as getFAQListExt
import com.pribenix.base.getPortfolioNew as getPortfolioNewExt
import com.pribenix.base.getStudentClassList as getStudentClassListExt
import com.pribenix.base.leaveNewClass as leaveNewClassExt
import com.pribenix.base.makeupLesson as makeupLessonExt
import com.pribenix.base.updateLessonTime as updateLessonTimeExt

/**
 * Shared view model of the base screens. Each member starts its request in viewModelScope and
 * posts the result to the LiveData the screens observe; code "0" is success, any other code
 * toasts the server's msg.
 */
class BViewModel(application: Application) : AndroidViewModel(application) {
    val faqListData = MutableLiveData<List<FAQBean>>()
    val portfolioLiveData = MutableLiveData<PortfolioBean>()
    val studentClassData = MutableLiveData<List<StudentClassBean>>()
    val handleSuccessLiveData = MutableLiveData<Boolean>()
    val handleDataLiveData = MutableLiveData<String>()
    val homeData = MutableLiveData<TeacherHomeBean>()
    val loginInfoLiveData = MutableLiveData<UserInfoBean?>()
    val emptyResponseData = MutableLiveData<EmptyResponse>()
    val reasonListData = MutableLiveData<List<ReasonLDetailBean>>()
    val signatureData = MutableLiveData<String>()
    val userDetailData = MutableLiveData<UserDetailBean>()
    val videoData = MutableLiveData<VideoUpdateBean?>()
    /**
     * No request method here writes this; callers pair startLoading and dismissLoading around
     * their own work.
     */
    val loadingData = MutableLiveData<Boolean>()
    /**
     * Private and read through getLessonDetailBean as plain LiveData, so only this class can post
     * to it.
     */
    private val lessonDetailBean = MutableLiveData<LessonDetailBean?>()

    fun getLessonDetailBean(): LiveData<LessonDetailBean?> = lessonDetailBean

    fun getHandleDataLiveData(): LiveData<String> = handleDataLiveData

    /**
     * Uses the value setter, so call this and dismissLoading on the main thread; LiveData throws
     * otherwise.
     */
    fun startLoading() {
        loadingData.value = true
    }

    fun dismissLoading() {
        loadingData.value = false
    }

    /**
     * Cancelled along with the view model; it adds no thread switch and no error handling of its
     * own.
     */
    private fun request(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)

    /** Runs the call off the main thread: code "0" hands the answer on, another code toasts its msg, a failure stays silent. */
    private fun <R : ApiResponse> call(fetch: suspend () -> R, onSuccess: (R) -> Unit) = request {
        try {
            // fetch runs on Dispatchers.IO, while onSuccess and toast run back on the main thread,
            // so onSuccess may set LiveData values directly.
            val response = withContext(Dispatchers.IO) { fetch() }
            if (response.code == "0") onSuccess(response) else toast(response.msg)
        } catch (e: Exception) {
        }
    }

    private fun toast(msg: String?) {
        // Falls back to an empty string when msg came back null.
        Utils.showToast(getApplication(), msg ?: "")
    }

    /**
     * Only launches the aliased extension in viewModelScope; like the five wrappers below, it
     * switches no thread and catches nothing here, so results and errors are left to that
     * extension.
     */
    fun getFAQList(type: String, isCommon: Boolean, keywords: String, page: Int) = request {
        getFAQListExt(page, type, isCommon, keywords)
    }

    /**
     * The Ext aliases must stay: where the arguments match, as here, an unqualified call would
     * resolve to this member, since members win over extensions.
     */
    fun getPortfolioNew(lesson_id: String, student_id: String) = request {
        getPortfolioNewExt(lesson_id, student_id)
    }

    fun getStudentClassList(student_id: String, page: Int) = request {
        getStudentClassListExt(student_id, page)
    }

    fun leaveNewClass(lesson_details_id: String, leave_auto: String, leave_remarks: String) = request {
        leaveNewClassExt(lesson_details_id, leave_auto, leave_remarks)
    }

    fun makeupLesson(lesson_time: String, studentId: String, orderId: String, update_remarks: String) = request {
        makeupLessonExt(lesson_time, studentId, orderId, update_remarks)
    }

    fun updateLessonTime(
        lessonId: String,
        lessonStart: String,
        lessonType: String,
        update_type: String,
        update_remarks: String,
        student_id: String
    ) = request {
        updateLessonTimeExt(lessonId, lessonStart, lessonType, update_type, update_remarks, student_id)
    }

    /**
     * 老师-首页数据
     */
    fun getHomeData() = call({ ProjectData.getHomeData() }) { homeData.value = it.data }

    /**
     * Posts only it.data on success; a failing code posts nothing, so observers keep their last
     * value.
     */
    fun getPortfolio(lesson_id: String, student_id: String) =
        call({ ProjectData.getPortfolio(lesson_id, student_id) }) { portfolioLiveData.value = it.data }

    fun getReasons() = call({ ProjectData.getReasons() }) { reasonListData.value = it.data }

    fun getSignature() = call({ ProjectData.getSignature() }) { signatureData.value = it.data }

    /**
     * lessonType and categoryId default to empty strings and are forwarded either way to
     * getUserDetailData, which runs on Dispatchers.IO inside call.
     */
    fun getUserDetail(
        orderId: String,
        productId: String,
        studentId: String,
        teacherId: String,
        lessonId: String,
        lessonType: String = "",
        categoryId: String = ""
    ) = call({
        getUserDetailData(orderId, productId, studentId, teacherId, lessonId, lessonType, categoryId)
    }) { userDetailData.value = it.data }

    /**
     * 获取用户信息；失败时发出 null，启动页据此打开登录
     */
    fun getUserInfo() = request {
        try {
            val response = withContext(Dispatchers.IO) { ProjectData.getUserInfo() }
            // A failing code posts null without a toast, just as an exception does below.
            loginInfoLiveData.value = if (response.code == "0") response.data else null
        } catch (e: Exception) {
            loginInfoLiveData.value = null
        }
    }

    /**
     * kcClass, leaveClass and updateAdvise all post true to the same handleSuccessLiveData, so its
     * observer can't tell which one succeeded.
     */
    fun kcClass(id: String, leave_auto: String, leave_remarks: String, studentIds: String) =
        call({ ProjectData.kcClass(id, leave_auto, leave_remarks, studentIds) }) { handleSuccessLiveData.value = true }

    fun leaveClass(id: String, leave_auto: String, leave_remarks: String, studentIds: String) =
        call({ ProjectData.leaveClass(id, leave_auto, leave_remarks, studentIds) }) { handleSuccessLiveData.value = true }

    fun updateAdvise(
        category_id: String,
        publish_info: String,
        user_phone: String,
        publish_imgs: List<ImageNineBean>,
        product_id: String,
        teacher_id: String,
        student_id: String,
        lesson_id: String
    ) = call({
        ProjectData.updateAdvise(
            category_id, publish_info, user_phone, publish_imgs, product_id, teacher_id, student_id, lesson_id
        )
    }) { handleSuccessLiveData.value = true }

    /**
     * The response is dropped and any exception is ignored; the nullable arguments are passed on
     * as given.
     */
    fun updateUserLog(log_address: String?, device_px: String?, net_status: String?) = request {
        try {
            withContext(Dispatchers.IO) { ProjectData.updateUserLog(log_address, device_px, net_status) }
        } catch (e: Exception) {
        }
    }

    /**
     * 上传视频；失败时发出 null，页面据此关闭上传提示
     */
    fun uploadVideoFile(path: String) = request {
        try {
            // The single path goes to uploadVideoFiles as a one-element list.
            val response = withContext(Dispatchers.IO) { ProjectData.uploadVideoFiles(listOf(path)) }
            if (response.code == "0") {
                videoData.value = response.data
            } else {
                toast(response.msg)
                videoData.value = null
            }
        } catch (e: Exception) {
            videoData.value = null
        }
    }

    /**
     * 上传图片 (type "1")，人脸打卡照片用 type "2" 并带上课程与学生
     */
    fun addImage(
        image: String,
        type: String = "1",
        lesson_id: String = "",
        student_id: String = "",
        subId: String = ""
    ) = request {
        try {
            val response = withContext(Dispatchers.IO) {
                ProjectData.addImage(image, type, lesson_id, student_id, subId)
            }
            // Toasts only on a failing code but posts the response either way, so observers such
            // as CameraActivity read code themselves; an exception posts nothing.
            if (response.code != "0") {
                toast(response.msg)
            }
            emptyResponseData.value = response
        } catch (e: Exception) {
        }
    }

    /**
     * On success these two post fixed strings to the shared handleDataLiveData: "4" after
     * checkInLesson and "5" after closeLesson.
     */
    fun checkInLesson(lesson_id: String) = call({ ProjectData.checkInLesson(lesson_id) }) { handleDataLiveData.value = "4" }

    fun closeLesson(lesson_id: String) = call({ ProjectData.closeLesson(lesson_id) }) { handleDataLiveData.value = "5" }

    /**
     * Unlike call, a failing code posts null after its toast, and an exception posts null without
     * one.
     */
    fun getLessonDetails(lesson_type: String, lesson_id: String) = request {
        try {
            val response = withContext(Dispatchers.IO) { ProjectData.getLessonDetails(lesson_id, lesson_type) }
            if (response.code != "0") {
                toast(response.msg)
            }
            lessonDetailBean.value = if (response.code == "0") response.data else null
        } catch (e: Exception) {
            lessonDetailBean.value = null
        }
    }
}
