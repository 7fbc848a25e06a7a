/*
 * Builds request payloads for the project backend and hands them to the API objects from
 * Networks.getInstance(). Most calls fill a HashMap with identity values from UserCache plus the
 * caller's arguments, serialise it once through getRequestBodyString, which also logs a copy with
 * the token masked, and return whatever the API method returns. Nothing is cached, retried or
 * validated here. addImage instead serialises its map with its own Gson that has HTML escaping
 * disabled, and it skips that logging. The two upload functions take a separate path: they turn
 * local file paths into a multipart/form-data body through imagesToMultipartBody and send it to
 * the file API.
 */
package com.pribenix.base.http

import android.os.Build
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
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
import com.pribenix.base.bean.VideoUpdateBean
import com.pribenix.base.http.bean.BaseOnlyListBean
import com.pribenix.base.http.bean.CategoryIdBean
import com.pribenix.base.http.bean.FAQBean
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.http.bean.LessonSearchBean
import com.pribenix.base.utils.UserCache

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each request function reads the cached user identity at call time, puts it in a flat map with
 * its own fields, and passes the JSON from getRequestBodyString to the project API.
 * These are suspend functions, so they must run inside a coroutine.
 */
object ProjectData {

    /**
     * 获取问题列表
     */
    suspend fun getFAQList(
        page: Int,
        type: String,
        isCommon: Boolean,
        keywords: String
    ) : BaseOnlyListBean<FAQBean> {
        // Optional filters are added only when set. An empty keywords leaves that key out, and
        // isCommon=false omits is_common, so the server sees an absent field rather than "" or
        // "0". page goes as a JSON number and limit is fixed at 10, so page=2 asks for the second
        // block of ten. category_id is always sent, even when type is empty.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["page"] = page
            this["limit"] = 10
            this["category_id"] = type
            if(keywords.isNotEmpty()) {
                this["keywords"] = keywords
            }
            if(isCommon) {
                this["is_common"] = "1"
            }
        }

        return Networks.getInstance().getProjectApi().getFAQList(getRequestBodyString(map))
    }


    /**
     * 常见问题搜索列表
     */
    suspend fun getLessonSearch() : BaseOnlyListBean<LessonSearchBean>{
        // The body has no page field, only limit 10. Repeated calls therefore send the same body
        // apart from what UserCache returns.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["limit"] = 10
        }
        return Networks.getInstance().getProjectApi().getLessonSearch(getRequestBodyString(map))
    }


    /**
     * 获取问题分类列表
     */
    suspend fun getFAQCategoryList() : BaseOnlyListBean<CategoryIdBean> {
        // Only the three identity fields are sent; this list takes no filter.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
        }

        return Networks.getInstance().getProjectApi().getFAQCategoryList(getRequestBodyString(map))
    }

    /**
     * 上传图片
     */
    suspend fun addImage(
        image: String,
        type: String,
        lesson_id: String = "",
        student_id: String = "",
        subId: String = ""
    ): EmptyResponse {
        // Unlike getFAQList, every optional id is always present. The defaults put "" under
        // lesson_id, student_id and user_sub_id rather than dropping the key. user_type is not
        // part of this map.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["image"] = image
            this["type"] = type
            this["lesson_id"] = lesson_id
            this["student_id"] = student_id
            this["user_sub_id"] = subId
        }
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val json = gson.toJson(map)
        return Networks.getInstance().getProjectApi().addImage(json)
    }


    /**
     * 提交 订单问题 问题详情
     */
    suspend fun updateAdvise(
        category_id: String,
        publish_info: String,
        user_phone: String,
        publish_imgs: List<ImageNineBean>,
        product_id: String,
        teacher_id: String,
        student_id: String,
        lesson_id: String
    ) : PureEmptyResponse{
        // Splits the picker items into two lists. An item with a non-empty video_url becomes a
        // VideoUpdateBean built from its img_url and video_url; every other item is sent unchanged
        // as an image. For example, three items where only the second has a video_url give two
        // entries in publish_imgs and one in publish_videos.
        val imgs = arrayListOf<ImageNineBean>()
        val videos = arrayListOf<VideoUpdateBean>()
        publish_imgs.forEach {
            if(it.video_url.isNotEmpty()){ // video
                videos.add(VideoUpdateBean(it.img_url, it.video_url))
            }else{
                imgs.add(it) // video为空
            }
        }
        // Both list keys are always present, possibly as empty JSON arrays. Gson nests them inside
        // the same object as the scalar fields.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["category_id"] = category_id
            this["publish_info"] = publish_info
            this["user_phone"] = user_phone
            this["publish_imgs"] = imgs
            this["publish_videos"] = videos
            this["product_id"] = product_id
            this["teacher_id"] = teacher_id
            this["student_id"] = student_id
            this["lesson_id"] = lesson_id
        }
        return Networks.getInstance().getProjectApi().updateAdvise(getRequestBodyString(map))
    }
    /**
     * Sends only the cached user id and the lesson id. No token or user type goes with this
     * request.
     */
    suspend fun closeLesson(lesson_id: String) : PureEmptyResponse{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["lesson_id"] = lesson_id
        }
        return Networks.getInstance().getProjectApi().closeLesson(getRequestBodyString(map))
    }
    /**
     * The body carries only the cached user id.
     */
    suspend fun getPhone() : NewBaseResponse<PhoneData> {
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
        }
        return Networks.getInstance().getProjectApi().getPhone(getRequestBodyString(map))
    }
    /**
     * page is pinned to 1 and limit to 100, so a caller has no parameter to request anything
     * beyond that first page.
     */
    suspend fun getSalaryList() : BaseOnlyListBean<SalaryBean> {
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["page"] = 1
            this["limit"] = 100
        }
        return Networks.getInstance().getProjectApi().getSalaryList(getRequestBodyString(map))
    }

    /**
     * Uses the same fixed page 1 and limit 100 as getSalaryList, against the record endpoint.
     */
    suspend fun getSalaryRecordList() : BaseOnlyListBean<SalaryRecordBean> {
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["page"] = 1
            this["limit"] = 100
        }
        return Networks.getInstance().getProjectApi().getSalaryRecordList(getRequestBodyString(map))
    }
    /**
     * 获取 新闻详情
     */
    suspend fun getCMSDetails(cms_id: String) : NewBaseResponse<CMSBean> {
        // Looked up by cms_id with the cached user id only; no token or user type is added.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["cms_id"] = cms_id
        }

        return Networks.getInstance().getProjectApi().getCMSDetails(getRequestBodyString(map))
    }


    /**
     * 标签列表
     */
    suspend fun getTagList(tag_type: String) : BaseListNoPageBean<TagBean> {
        // tag_type selects the group being listed. addTag writes the same field name when it
        // creates a tag.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["tag_type"] = tag_type
        }

        return Networks.getInstance().getProjectApi().getTagList(getRequestBodyString(map))
    }

    /**
     * Tags are addressed by id here and in updateTag. tag_type is sent only when listing or
     * creating.
     */
    suspend fun deleteTag(id: String) : PureEmptyResponse {
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["id"] = id
        }

        return Networks.getInstance().getProjectApi().deleteTag(getRequestBodyString(map))
    }

    suspend fun updateTag(id: String, tag_name: String) : PureEmptyResponse {
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["id"] = id
            this["tag_name"] = tag_name
        }

        return Networks.getInstance().getProjectApi().updateTag(getRequestBodyString(map))
    }

    suspend fun addTag(tag_type: String,tag_name: String) : PureEmptyResponse {
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["tag_type"] = tag_type
            this["tag_name"] = tag_name
        }

        return Networks.getInstance().getProjectApi().addTag(getRequestBodyString(map))
    }

    /**
     *机构列表
     */
    suspend fun getOrganList(
        category_id : String = "",
        keywords : String = ""
    ) : BaseListNoPageBean<OrganListBean> {
        // Both filters default to "" and are always sent. Here page and limit are JSON strings
        // ("1" and "100") rather than the numbers used in getSalaryList, so they are serialised
        // with quotes.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["category_id"] = category_id
            this["keywords"] = keywords
            this["page"] = "1"
            this["limit"] = "100"
        }

        return Networks.getInstance().getProjectApi().getOrganList(getRequestBodyString(map))
    }

    /**
     * 个人信息-修改用户个人信息
     */
    suspend fun updateUserInfo(
        user_name : String,
        user_avatar : String,
        user_phone : String,
        office_id : String
    ) : PureEmptyResponse {
        // All four profile fields are always written into the body, even when a caller passes an
        // empty string for one of them.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["user_name"] = user_name
            this["user_avatar"] = user_avatar
            this["user_phone"] = user_phone
            this["office_id"] = office_id
        }

        return Networks.getInstance().getProjectApi().updateUserInfo(getRequestBodyString(map))
    }

    /**
     * 个人信息-取消用户关联机构
     */
    suspend fun officeDelete(
        office_id : String
    ) : PureEmptyResponse {
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = office_id
        }

        return Networks.getInstance().getProjectApi().officeDelete(getRequestBodyString(map))
    }



    /**
     * 获取学生首页信息
     */
    suspend fun getStudentIndex() : NewBaseResponse<StudentIndexBean> {
        // office_id is read from UserCache at call time rather than passed in. Switching the
        // cached office therefore changes what this request sends.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
        }
        return Networks.getInstance().getProjectApi().getStudentIndex(getRequestBodyString(map))
    }


    /**
     * 获取课程列表
     */
    suspend fun getProductList(
        student_id: String,
        page: Int,
        limit: String,
        category_id: String = "",
        course_level : String = "",
        keywords: String = "",
        lesson_type : String = "",
        teacher_id: String = ""
    ) : BaseListNoPageBean<ProductBean> {
        // Every filter is sent, even when left at its "" default. page goes as a number while
        // limit keeps the caller's string, so page=1 and limit="20" serialise as 1 and "20".
        // office_id again comes from the cache.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
            this["student_id"] = student_id
            this["page"] = page
            this["limit"] = limit
            this["category_id"] = category_id
            this["course_level"] = course_level
            this["keywords"] = keywords
            this["teacher_id"] = teacher_id
            this["lesson_type"] = lesson_type
            this["office_id"] = UserCache.getOfficeId()
        }

        return Networks.getInstance().getProjectApi().getProductList(getRequestBodyString(map))
    }



    /**
     * Each nullable id is replaced by "" before it enters the map, because the map holds only
     * non-null values. For example, order_id=null and product_id="12" send "order_id":"" and
     * "product_id":"12". Only the user id and user type are read from the cache.
     */
    suspend fun getUserDetail(
        order_id: String?,
        product_id: String?,
        student_id: String?,
        teacher_id: String?,
        lesson_id: String?,
        page: Int,
        limit: String,
        lesson_type: String = "",
        category_id: String = ""
    ) : NewBaseResponse<UserDetailBean>{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["lesson_id"] = lesson_id ?: ""
            this["user_type"] = UserCache.getUserType()
            this["student_id"] = student_id ?: ""
            this["order_id"] = order_id ?: ""
            this["product_id"] = product_id ?: ""
            this["teacher_id"] = teacher_id ?: ""
            this["lesson_type"] = lesson_type
            this["category_id"] = category_id
            this["page"] = page
            this["limit"] = limit
        }

        return Networks.getInstance().getProjectApi().getUserDetail(getRequestBodyString(map))
    }

    //公共-展示个人订单列表消息
    suspend fun getAppMe() : NewBaseResponse<AppMeBean> {
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["user_type"] = UserCache.getUserType()
        }

        return Networks.getInstance().getProjectApi().getAPPMe(getRequestBodyString(map))
    }

    //老师-拉取老师授课时间
    suspend fun getTeacherTimeList(lesson_type: String) : NewBaseResponse<TeacherTimeBean> {
        // lesson_type is the only filter; the body carries the user id and user type but no token.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["lesson_type"] = lesson_type
            this["user_type"] = UserCache.getUserType()
        }

        return Networks.getInstance().getProjectApi().getTeacherTimeList(getRequestBodyString(map))
    }

    //老师-设置老师授课时间
    suspend fun setTeacherUpdate(
        lesson_type: String,
        type: String,
        week: String,
        txt: String,
        status: String
    ) : PureEmptyResponse{
        // The five caller strings are forwarded unchanged; week and txt are neither checked nor
        // formatted here.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["lesson_type"] = lesson_type
            this["type"] = type
            this["week"] = week
            this["txt"] = txt
            this["status"] = status
        }
        return Networks.getInstance().getProjectApi().setTeacherUpdate(getRequestBodyString(map))
    }

    //老师客户端-查看课程详情
    suspend fun getLessonDetails(
        lesson_id: String,
        lesson_type: String
    ) : NewBaseResponse<LessonDetailBean>{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["lesson_type"] = lesson_type
            this["lesson_id"] = lesson_id
        }
        return Networks.getInstance().getProjectApi().getLessonDetails(getRequestBodyString(map))
    }

    //老师客户端-扫码课程二维码，点击签到按钮
    suspend fun checkInLesson(
        lesson_id: String
    ) : NewBaseResponse<String>{
        // The response data is typed as a plain String. The lesson id travels with the full
        // identity triple of user id, user type and token.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["token"] = UserCache.getToken()
            this["lesson_id"] = lesson_id
        }
        return Networks.getInstance().getProjectApi().checkInLesson(getRequestBodyString(map))
    }

    //客户端-扫码二维码获取机构信息
    suspend fun getOfficeInfo(
        qr_code_url: String
    ) : NewBaseResponse<OfficeInfoBean>{
        // Needs no cached user id or token. The body holds only the scanned qr_code_url and the
        // cached user type.
        val map = HashMap<String, Any>().apply {
            this["qr_code_url"] = qr_code_url
            this["user_type"] = UserCache.getUserType()
        }
        return Networks.getInstance().getProjectApi().getOfficeInfo(getRequestBodyString(map))
    }


    //客户端-获取成长档案
    suspend fun getPortfolio(
        lesson_id: String,
        student_id: String
    ) : NewBaseResponse<PortfolioBean>{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["lesson_id"] = lesson_id
            this["student_id"] = student_id
        }
        return Networks.getInstance().getProjectApi().getPortfolio(getRequestBodyString(map))
    }

    /**
     * Builds exactly the same map as getPortfolio; only the API method it calls differs.
     */
    suspend fun getPortfolioNew(
        lesson_id: String,
        student_id: String
    ) : NewBaseResponse<PortfolioBean>{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["lesson_id"] = lesson_id
            this["student_id"] = student_id
        }
        return Networks.getInstance().getProjectApi().getPortfolioNew(getRequestBodyString(map))
    }

    //客户端-课程列表界面线上课展示切换开关(状态切换)
    suspend fun setLessonOnOff(
        lesson_id: String,
        lesson_online: String
    ) : PureEmptyResponse{
        // lesson_online is passed through as given; the caller chooses the value for the toggle.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["lesson_id"] = lesson_id
            this["lesson_online"] = lesson_online
        }
        return Networks.getInstance().getProjectApi().setLessonOnOff(getRequestBodyString(map))
    }

    //客户端-时间轴形式展示课程列表
    suspend fun getLessonList(
        start_date: String,
        end_date: String,
        lesson_status: String,
        online: String,
        page: Int
    ) : BaseListNoPageBean<StudyData>{
        // start_date and end_date are forwarded exactly as the caller formatted them. limit is the
        // string "50" while page is numeric, so page=3 sends "page":3 and "limit":"50".
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["token"] = UserCache.getToken()
            this["start_date"] = start_date
            this["end_date"] = end_date
            this["lesson_status"] = lesson_status
            this["online"] = online
            this["page"] = page
            this["limit"] = "50"
        }
        return Networks.getInstance().getProjectApi().getLessonList(getRequestBodyString(map))
    }

    //客户端-获取待缴费列表
    suspend fun getUserNeedMoneyList(
        page: Int
    ) : BaseListNoPageBean<NeedMoneyBean>{
        // Uses the same paging shape as getLessonList: a numeric page and the string limit "50".
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["token"] = UserCache.getToken()
            this["page"] = page
            this["limit"] = "50"
        }
        return Networks.getInstance().getProjectApi().getUserNeedMoneyList(getRequestBodyString(map))
    }

    //客户端-学生端调课
    suspend fun updateLessonTime(
        id: String,
        lesson_start: String,
        lesson_type: String,
        update_type: String,
        update_remarks: String,
        student_id: String
    ) : PureEmptyResponse{
        // All six caller values are forwarded with the identity fields, and none of them is
        // optional or defaulted.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["token"] = UserCache.getToken()
            this["lesson_start"] = lesson_start
            this["update_type"] = update_type
            this["lesson_type"] = lesson_type
            this["update_remarks"] = update_remarks
            this["id"] = id
            this["student_id"] = student_id
        }
        return Networks.getInstance().getProjectApi().updateLessonTime(getRequestBodyString(map))
    }

    //客户端-课后添加补课信息
    suspend fun makeupLesson(
        lesson_time: String,
        student_id: String,
        order_id: String,
        update_remarks: String
    ) : PureEmptyResponse{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["token"] = UserCache.getToken()
            this["student_id"] = student_id
            this["order_id"] = order_id
            this["lesson_time"] = lesson_time
            this["update_remarks"] = update_remarks
        }
        return Networks.getInstance().getProjectApi().makeupLesson(getRequestBodyString(map))
    }

    //客户端-更新学生分配过程中的教学规划
    suspend fun updateUserPlan(
        order_id: String,
        student_id: String,
        product_id: String,
        plan_content: String
    ) : PureEmptyResponse{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["token"] = UserCache.getToken()
            this["order_id"] = order_id
            this["student_id"] = student_id
            this["product_id"] = product_id
            this["plan_content"] = plan_content
        }
        return Networks.getInstance().getProjectApi().updateUserPlan(getRequestBodyString(map))
    }

    //客户端-获取用户信息
    suspend fun getUserInfo() : NewBaseResponse<UserInfoBean>{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["token"] = UserCache.getToken()
        }
        return Networks.getInstance().getProjectApi().getUserInfo(getRequestBodyString(map))
    }
    //客户端-订单详情
    suspend fun getOrderDetail(
        order_id: String?
    ) : NewBaseResponse<MyOrderBean>{
        // A null order_id becomes "" so the key is always present. user_type is not sent with this
        // request.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["order_id"] = order_id ?: ""
            this["token"] = UserCache.getToken()
        }
        return Networks.getInstance().getProjectApi().getOrderDetail(getRequestBodyString(map))
    }

    /**
     * 公告列表
     */
    suspend fun getCMSList(page: Int) : BaseListNoPageBean<CMSBean>{
        // Here limit is the number 50, unlike the string "50" in getLessonList. office_id comes
        // from the cache.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
            this["page"] = page
            this["limit"] = 50
        }
        return Networks.getInstance().getProjectApi().getCMSList(getRequestBodyString(map))
    }
    /**
     * 获取课程种类 及 类别
     */
    suspend fun getProductCategoryList() : BaseListNoPageBean<RootCateBean>{
        // Sends identity and the cached office id only, with no category filter.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
        }
        return Networks.getInstance().getProjectApi().getProductCategoryList(getRequestBodyString(map))
    }

    /**
     * 上报客户端使用情况
     */
    suspend fun updateUserLog(
        log_address: String?,
        device_px: String?,
        net_status: String?
    ) : PureEmptyResponse{
        // Device fields are read from the platform at call time. device_system_name is the fixed
        // "android", device_system_version is Build.VERSION.RELEASE, and device_brand joins
        // Build.BRAND and Build.MODEL with a space, so "google" and "Pixel 7" give "google Pixel
        // 7". app_version is read from Hawk under "hawk_version". The three nullable arguments
        // become "".
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
            this["log_address"] = log_address ?: ""
            this["device_system_name"] = "android"
            this["device_system_version"] = Build.VERSION.RELEASE
            this["device_brand"] = Build.BRAND + " " + Build.MODEL
            this["device_px"] = device_px ?: ""
            this["app_version"] = Hawk.get<Any>("hawk_version")
            this["net_status"] = net_status ?: ""
        }
        return Networks.getInstance().getProjectApi().updateUserLog(getRequestBodyString(map))
    }

    /**
     * 获取终端二维码
     */
    suspend fun getTerminalQrCode(terminal_code: String) : NewBaseResponse<TerminalQrBean>{
        // terminal_code is the only field specific to this request.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
            this["terminal_code"] = terminal_code
        }
        return Networks.getInstance().getProjectApi().getTerminalQrCode(getRequestBodyString(map))
    }

    //老师-首页数据
    suspend fun getHomeData() : NewBaseResponse<TeacherHomeBean>{
        // getHomeData, getReasons and getSignature send the same four identity fields and differ
        // only in endpoint and response type.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
        }

        return Networks.getInstance().getProjectApi().getHomeData(getRequestBodyString(map))
    }

    //请假原因列表
    suspend fun getReasons() : ReasonListBean{
        // Unlike most calls here, the result is a ReasonListBean returned directly rather than
        // wrapped in NewBaseResponse.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
        }
        return Networks.getInstance().getProjectApi().getReasons(getRequestBodyString(map))
    }

    //公共-获取电子签名
    suspend fun getSignature() : NewBaseResponse<String>{
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
        }
        return Networks.getInstance().getProjectApi().getSignature(getRequestBodyString(map))
    }


    //用户列表
    suspend fun getUserList(phone: String) : BaseOnlyListBean<UserInfoBean>{
        // The phone filter goes under user_phone, the same key that updateUserInfo uses for the
        // user's own phone.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
            this["user_phone"] = phone
        }
        return Networks.getInstance().getProjectApi().getUserList(getRequestBodyString(map))
    }

    //客户端-获取订单详情相关班级
    suspend fun getStudentClassList(
        student_id: String?,
        page: Int
    ) : BaseOnlyListBean<StudentClassBean>{
        // A null student_id becomes "". page is numeric and limit is the number 50.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
            this["student_id"] = student_id ?: ""
            this["page"] = page
            this["limit"] = 50
        }
        return Networks.getInstance().getProjectApi().getStudentClassList(getRequestBodyString(map))
    }

    /**
     * 客户端-班级取消退班
     */
    suspend fun leaveClass(
        id: String,
        leave_auto: String,
        leave_remarks: String,
        studentIds: String
    ) : PureEmptyResponse {
        // studentIds is sent as-is under the singular key student_id. Several ids must therefore
        // already be joined into one string by the caller.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
            this["student_id"] = studentIds
            this["id"] = id
            this["leave_remarks"] = leave_remarks
            this["leave_auto"] = leave_auto
        }
        return Networks.getInstance().getProjectApi().leaveClass(getRequestBodyString(map))
    }

    suspend fun kcClass(
        id: String,
        leave_auto: String,
        leave_remarks: String,
        studentIds: String
    ) : PureEmptyResponse {
        // Builds a body identical to leaveClass, field for field; only the endpoint differs.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
            this["student_id"] = studentIds
            this["id"] = id
            this["leave_remarks"] = leave_remarks
            this["leave_auto"] = leave_auto
        }
        return Networks.getInstance().getProjectApi().kcClass(getRequestBodyString(map))
    }

    /**
     * 客户端-取消退班(新)
     */
    suspend fun leaveNewClass(
        lesson_details_id: String,
        leave_auto: String,
        leave_remarks: String
    ) : PureEmptyResponse {
        // This variant targets a single lesson_details_id instead of an id plus student ids.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
            this["lesson_details_id"] = lesson_details_id
            this["leave_remarks"] = leave_remarks
            this["leave_auto"] = leave_auto
        }
        return Networks.getInstance().getProjectApi().leaveNewClass(getRequestBodyString(map))
    }

    /**
     * 客户端-获取请假列表
     */
    suspend fun getLessonLeave() : BaseListNoPageBean<StudyData>{
        // Sends no paging fields, only identity and the cached office id.
        val map = HashMap<String, Any>().apply {
            this["user_id"] = UserCache.getUserId()
            this["user_type"] = UserCache.getUserType()
            this["office_id"] = UserCache.getOfficeId()
            this["token"] = UserCache.getToken()
        }
        return Networks.getInstance().getProjectApi().getLessonLeave(getRequestBodyString(map))
    }

    /**
     * 请求参数转为 JSON 并记录日志
     */
    private fun getRequestBodyString(map : HashMap<String, Any>) : String {
        // The returned JSON is built from the original map, so the real token is still sent. Only
        // the log line differs.
        val json = Gson().toJson(map)
        // 日志中不输出 token
        val logged = HashMap(map).apply { if (containsKey("token")) this["token"] = "***" }
        // Written once per call at warn level under the OkHttp tag.
        Log.w("OkHttp", "send: ${Gson().toJson(logged)}")
        return json
    }


    /**
     * 上传视频文件
     */
    suspend fun uploadVideoFiles(path: List<String>) : VideoBean {
        // The body contains only file parts under the field name "file", with no user id or token.
        // If the path list is empty the builder has no parts, and OkHttp's build() throws
        // IllegalStateException before any request is made.
        return Networks.getInstance().getFileApi().uploadVideoFile(imagesToMultipartBody("file", path))
    }


    /**
     * 提交 图片
     */
    suspend fun uploadImageFiles(image : String, type : String) : UrlResponse {
        // These text fields travel in the same multipart body as the file. The map holds Strings,
        // matching the overload that adds form fields.
        val map = HashMap<String, String>().apply {
            this["user_id"] = UserCache.getUserId()
            this["token"] = UserCache.getToken()
            this["type"] = type
        }
        // The single path is wrapped in a list so the shared multipart helper can be reused. The
        // result is always one file part plus three text parts.
        val list = ArrayList<String>().apply {
            add(image)
        }

        return Networks.getInstance().getFileApi().uploadImage(imagesToMultipartBody("file", list, map))
    }

    /**
     * 多张文件转MultipartBody类型
     */
    private fun imagesToMultipartBody(key: String, filePaths: List<String>, map : HashMap<String, String>): MultipartBody {
        // File parts are added first and text fields after them. The text fields follow the
        // HashMap's iteration order, which is unspecified.
        val builder = MultipartBody.Builder()
        filePaths.forEach { filePath ->
            val file = File(filePath)
            // Each file is declared as image/jpeg whatever its contents. The file is read only
            // when OkHttp writes the body, so a missing path fails during the upload rather than
            // here.
            val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
            builder.addFormDataPart(key, file.name, requestBody)
        }
        // Inside this loop, key is the map's field name and shadows the parameter, which was used
        // only for the file parts above.
        for (key in map.keys) {
            // map[key] is typed nullable, so ?: "" supplies the non-null String that
            // addFormDataPart takes.
            val fieldValue = map[key] ?: ""
            builder.addFormDataPart(key, fieldValue)
        }
        // FORM sets the Content-Type to multipart/form-data instead of the builder's default,
        // multipart/mixed.
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }


    /**
     * 多张文件转MultipartBody类型
     */
    private fun imagesToMultipartBody(key: String, filePaths: List<String>): MultipartBody {
        // Uses the same file-part logic as the overload above but adds no text fields;
        // uploadVideoFiles relies on it. Every part is again labelled image/jpeg, and build()
        // throws if filePaths is empty.
        val builder = MultipartBody.Builder()
        filePaths.forEach { filePath ->
            val file = File(filePath)
            val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
            builder.addFormDataPart(key, file.name, requestBody)
        }
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }
}
