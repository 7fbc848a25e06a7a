/*
 * Declares the Retrofit endpoints used with the proxies built in Networks. Every method is a
 * suspend POST, so callers run it in a coroutine and get the decoded body directly, and a non-2xx
 * status is raised as an HttpException. The web-service methods all send one form field,
 * request_content, and differ only in path and in the wrapper Gson decodes the reply into.
 * NewBaseResponse holds one object, BaseListNoPageBean or BaseOnlyListBean hold lists, and
 * PureEmptyResponse or EmptyResponse hold bare acknowledgements. The last two methods send a
 * multipart body instead.
 */
package com.pribenix.base.http

import com.pribenix.base.api.EmptyResponse
import com.pribenix.base.api.NewBaseResponse
import com.pribenix.base.api.PhoneData
import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.api.UrlResponse
import com.pribenix.base.bean.AppMeBean
import com.pribenix.base.bean.BaseListNoPageBean
import com.pribenix.base.bean.CMSBean
import com.pribenix.base.bean.MyOrderBean
import com.pribenix.base.bean.NeedMoneyBean
import com.pribenix.base.bean.OfficeInfoBean
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.bean.PortfolioBean
import com.pribenix.base.bean.ProductBean
import com.pribenix.base.bean.ReasonListBean
import com.pribenix.base.bean.RootCateBean
import com.pribenix.base.bean.SalaryBean
import com.pribenix.base.bean.SalaryRecordBean
import com.pribenix.base.bean.StudentClassBean
import com.pribenix.base.bean.StudentIndexBean
import com.pribenix.base.bean.StudyData
import com.pribenix.base.bean.TagBean
import com.pribenix.base.bean.TeacherHomeBean
import com.pribenix.base.bean.TeacherTimeBean
import com.pribenix.base.bean.TerminalQrBean
import com.pribenix.base.bean.UserDetailBean
import com.pribenix.base.bean.UserInfoBean
import com.pribenix.base.bean.VideoBean
import com.pribenix.base.http.bean.BaseOnlyListBean
import com.pribenix.base.http.bean.CategoryIdBean
import com.pribenix.base.http.bean.FAQBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.http.bean.LessonSearchBean

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ProjectApi {
    //获取上传签名token
    @FormUrlEncoded
    @POST("WebService.asmx/GetUploadSignature")
    suspend fun getSignature(@Field("request_content") requestContent: String): NewBaseResponse<String>

    //首页
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherIndex")
    suspend fun getHomeData(@Field("request_content") requestContent: String): NewBaseResponse<TeacherHomeBean>

    //安卓配置信息
    @FormUrlEncoded
    @POST("WebService.asmx/APPSetting")
    suspend fun getPhone(@Field("request_content") requestContent: String): NewBaseResponse<PhoneData>

    //班级日志
    @FormUrlEncoded
    @POST("WebService.asmx/LessonList")
    suspend fun getLessonList(@Field("request_content") requestContent: String): BaseListNoPageBean<StudyData>

    //请假申请列表
    @FormUrlEncoded
    @POST("WebService.asmx/LessonLeaveList")
    suspend fun getLessonLeave(@Field("request_content") requestContent: String): BaseListNoPageBean<StudyData>
    //标签列表
    @FormUrlEncoded
    @POST("WebService.asmx/TagList")
    suspend fun getTagList(@Field("request_content") requestContent: String): BaseListNoPageBean<TagBean>

    /**
     * Returns BaseOnlyListBean rather than BaseListNoPageBean. The wrapper chosen for each method
     * must match the JSON the server returns. Gson does not fail on unknown or absent field names
     * and leaves absent ones at null or their defaults, so a wrong wrapper shows up as empty data
     * rather than as an error.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/UserListByPhone")
    suspend fun getUserList(@Field("request_content") requestContent: String): BaseOnlyListBean<UserInfoBean>

    //新增标签
    @FormUrlEncoded
    @POST("WebService.asmx/TagAdd")
    suspend fun addTag(@Field("request_content") requestContent: String): PureEmptyResponse
    //修改标签
    @FormUrlEncoded
    @POST("WebService.asmx/TagUpdate")
    suspend fun updateTag(@Field("request_content") requestContent: String): PureEmptyResponse
    //删除标签
    @FormUrlEncoded
    @POST("WebService.asmx/TagDelete")
    suspend fun deleteTag(@Field("request_content") requestContent: String): PureEmptyResponse

    /**
     * LessonLeave and the LessonNewLeave call below are separate server actions with the same
     * request field and the same PureEmptyResponse result. Switching a caller between them changes
     * only which path is posted to.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonLeave")
    suspend fun leaveClass(@Field("request_content") requestContent: String): PureEmptyResponse

    /**
     * Unlike the acknowledgement calls around it, this reply carries data, decoded as a
     * TerminalQrBean inside NewBaseResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TerminalQrCode")
    suspend fun getTerminalQrCode(@Field("request_content") requestContent: String): NewBaseResponse<TerminalQrBean>

    /**
     * Posts to LessonNewLeave; see leaveClass above for how the two leave calls relate.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonNewLeave")
    suspend fun leaveNewClass(@Field("request_content") requestContent: String): PureEmptyResponse

    /**
     * The Kotlin name kcClass and the path LessonTruant differ, so match this call to server-side
     * logs by the path.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonTruant")
    suspend fun kcClass(@Field("request_content") requestContent: String): PureEmptyResponse

    //查看审批事由列表
    @FormUrlEncoded
    @POST("WebService.asmx/UpdateTypeList")
    suspend fun getReasons(@Field("request_content") requestContent: String): ReasonListBean
    //课程详情
    @FormUrlEncoded
    @POST("WebService.asmx/LessonDetails")
    suspend fun getLessonDetails(@Field("request_content") requestContent: String): NewBaseResponse<LessonDetailBean>
    //新增教师档案
    @FormUrlEncoded
    @POST("WebService.asmx/ImageAdd")
    suspend fun addImage(@Field("request_content") requestContent: String): EmptyResponse
    //获取教师档案
    @FormUrlEncoded
    @POST("WebService.asmx/LessonPortfolio")
    suspend fun getPortfolio(@Field("request_content") requestContent: String): NewBaseResponse<PortfolioBean>

    //获取教师档案
    @FormUrlEncoded
    @POST("WebService.asmx/LessonPortfolioNew")
    suspend fun getPortfolioNew(@Field("request_content") requestContent: String): NewBaseResponse<PortfolioBean>

    //修改课程时间
    @FormUrlEncoded
    @POST("WebService.asmx/LessonTimeUpdate")
    suspend fun updateLessonTime(@Field("request_content") requestContent: String): PureEmptyResponse
    //修改用户计划
    @FormUrlEncoded
    @POST("WebService.asmx/UserPlanUpdate")
    suspend fun updateUserPlan(@Field("request_content") requestContent: String): PureEmptyResponse
    //修改用户信息
    @FormUrlEncoded
    @POST("WebService.asmx/UserUpdate")
    suspend fun updateUserInfo(@Field("request_content") requestContent: String): PureEmptyResponse
    //分公司介绍
    @FormUrlEncoded
    @POST("WebService.asmx/OfficeInfo")
    suspend fun getOfficeInfo(@Field("request_content") requestContent: String): NewBaseResponse<OfficeInfoBean>
    //添加意见反馈
    @FormUrlEncoded
    @POST("WebService.asmx/PublishAdd")
    suspend fun updateAdvise(@Field("request_content") requestContent: String): PureEmptyResponse
    //签到
    @FormUrlEncoded
    @POST("WebService.asmx/CheckIn")
    suspend fun checkInLesson(@Field("request_content") requestContent: String): NewBaseResponse<String>
    //补课
    @FormUrlEncoded
    @POST("WebService.asmx/UserLessonAdd")
    suspend fun makeupLesson(@Field("request_content") requestContent: String): PureEmptyResponse
    //结课
    @FormUrlEncoded
    @POST("WebService.asmx/LessonClose")
    suspend fun closeLesson(@Field("request_content") requestContent: String): PureEmptyResponse
    //删除附属机构
    @FormUrlEncoded
    @POST("WebService.asmx/OfficeDelete")
    suspend fun officeDelete(@Field("request_content") requestContent: String): PureEmptyResponse
    //更新老师上课时间
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherTimeUpdate")
    suspend fun setTeacherUpdate(@Field("request_content") requestContent: String): PureEmptyResponse
    //获取老师上课时间
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherTime")
    suspend fun getTeacherTimeList(@Field("request_content") requestContent: String): NewBaseResponse<TeacherTimeBean>
    //批量开关闭合课
    @FormUrlEncoded
    @POST("WebService.asmx/LessonOnOff")
    suspend fun setLessonOnOff(@Field("request_content") requestContent: String): PureEmptyResponse
    //获取学生课时基本信息
    @FormUrlEncoded
    @POST("WebService.asmx/StudentLessonLeft")
    suspend fun getLessonSearch(@Field("request_content") requestContent: String): BaseOnlyListBean<LessonSearchBean>
    //用户需要付款课时
    @FormUrlEncoded
    @POST("WebService.asmx/UserNeedMoney")
    suspend fun getUserNeedMoneyList(@Field("request_content") requestContent: String): BaseListNoPageBean<NeedMoneyBean>
    //获取课程档期
    @FormUrlEncoded
    @POST("WebService.asmx/StudentIndexNew")
    suspend fun getStudentIndex(@Field("request_content") requestContent: String): NewBaseResponse<StudentIndexBean>
    //获取课程档期
    @FormUrlEncoded
    @POST("WebService.asmx/UserOrderList")
    suspend fun getStudentClassList(@Field("request_content") requestContent: String): BaseOnlyListBean<StudentClassBean>
    //获取产品分类列表
    @FormUrlEncoded
    @POST("WebService.asmx/ProductCategoryList")
    suspend fun getProductCategoryList(@Field("request_content") requestContent: String): BaseListNoPageBean<RootCateBean>
    //获取产品列表
    @FormUrlEncoded
    @POST("WebService.asmx/ProductList")
    suspend fun getProductList(@Field("request_content") requestContent: String): BaseListNoPageBean<ProductBean>
    //获取附属机构
    @FormUrlEncoded
    @POST("WebService.asmx/OfficeList")
    suspend fun getOrganList(@Field("request_content") requestContent: String): BaseListNoPageBean<OrganListBean>
    //获取订单详情
    @FormUrlEncoded
    @POST("WebService.asmx/OrderDetails")
    suspend fun getOrderDetail(@Field("request_content") requestContent: String): NewBaseResponse<MyOrderBean>
    //获取个人信息
    @FormUrlEncoded
    @POST("WebService.asmx/UserInfo")
    suspend fun getUserInfo(@Field("request_content") requestContent: String): NewBaseResponse<UserInfoBean>
    //获取绩效列表
    @FormUrlEncoded
    @POST("WebService.asmx/SalaryList")
    suspend fun getSalaryList(@Field("request_content") requestContent: String): BaseOnlyListBean<SalaryBean>
    //获取绩效记录列表
    @FormUrlEncoded
    @POST("WebService.asmx/SalaryRecordList")
    suspend fun getSalaryRecordList(@Field("request_content") requestContent: String): BaseOnlyListBean<SalaryRecordBean>
    //更新用户日志
    @FormUrlEncoded
    @POST("WebService.asmx/UserLogAdd")
    suspend fun updateUserLog(@Field("request_content") requestContent: String): PureEmptyResponse
    //获取用户详情
    @FormUrlEncoded
    @POST("WebService.asmx/UserDetails")
    suspend fun getUserDetail(@Field("request_content") requestContent: String): NewBaseResponse<UserDetailBean>
    //获取有课程的附属机构
    @FormUrlEncoded
    @POST("WebService.asmx/APPMe")
    suspend fun getAPPMe(@Field("request_content") requestContent: String): NewBaseResponse<AppMeBean>

    //获取CMS列表
    @FormUrlEncoded
    @POST("WebService.asmx/CMSList")
    suspend fun getCMSList(@Field("request_content") requestContent: String): BaseListNoPageBean<CMSBean>
    //获取CMS详情
    @FormUrlEncoded
    @POST("WebService.asmx/CMSDetails")
    suspend fun getCMSDetails(@Field("request_content") requestContent: String): NewBaseResponse<CMSBean>

    //获取FAQ列表
    @FormUrlEncoded
    @POST("WebService.asmx/FAQList")
    suspend fun getFAQList(@Field("request_content") requestContent: String): BaseOnlyListBean<FAQBean>
    //获取FAQ分类列表
    @FormUrlEncoded
    @POST("WebService.asmx/CategoryList")
    suspend fun getFAQCategoryList(@Field("request_content") requestContent: String): BaseOnlyListBean<CategoryIdBean>

    @POST("app/upload/video")
    suspend fun uploadVideoFile(@Body body: MultipartBody): VideoBean

    /**
     * Sends a caller-built MultipartBody the same way as uploadVideoFile. The OkHttpClient from
     * Networks sets only a connect timeout, so writing a large body is bounded by OkHttp's default
     * write timeout. The reply is read directly as UrlResponse rather than inside NewBaseResponse.
     */
    @POST("cosFile/upload")
    suspend fun uploadImage(@Body body: MultipartBody) : UrlResponse
}
