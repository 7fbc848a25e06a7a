/*
 * Keeps the logged-in user's id, token, type, office and profile fields as strings in Hawk
 * storage. Every accessor goes through read and save, which first make sure Hawk is built,
 * building it from a context when one is given. While Hawk is not built, reads return an empty
 * string and writes are dropped. The context-free accessors therefore work only after Hawk has
 * been built, either by a context overload here or elsewhere.
 */
package com.pribenix.base.utils

import android.content.Context
import com.orhanobut.hawk.Hawk

/**
 * 登录用户信息，保存在 Hawk 中
 */
object UserCache {

    private const val USER_ID = "user_id"
    private const val TOKEN = "token"
    private const val USER_TYPE = "user_type"
    private const val OFFICE_ID = "office_id"
    private const val OFFICE_NAME = "office_name"
    private const val USER_NAME = "user_name"
    private const val USER_AVATAR = "user_avatar"
    private const val USER_PHONE = "user_phone"
    private const val PUSH_ID = "push_id"

    /**
     * These properties reuse the get/set methods. JvmName makes Java see them as userId() and
     * userId(String), and likewise for the others.
     */
    var userId: String
        @JvmName("userId") get() = getUserId()
        @JvmName("userId") set(value) = setUserId(value)

    var token: String
        @JvmName("token") get() = getToken()
        @JvmName("token") set(value) = setToken(value)

    var userType: String
        @JvmName("userType") get() = getUserType()
        @JvmName("userType") set(value) = setUserType(value)

    var officeId: String
        @JvmName("officeId") get() = getOfficeId()
        @JvmName("officeId") set(value) = setOfficeId(value)

    var officeName: String
        @JvmName("officeName") get() = getOfficeName()
        @JvmName("officeName") set(value) = setOfficeName(value)

    fun getUserId(): String = read(USER_ID)
    fun getUserId(context: Context?): String = read(USER_ID, context)
    fun setUserId(value: String?) = save(USER_ID, value)

    fun getToken(): String = read(TOKEN)
    fun setToken(value: String?) = save(TOKEN, value)

    fun getUserType(): String = read(USER_TYPE)
    fun setUserType(value: String?) = save(USER_TYPE, value)

    fun getOfficeId(): String = read(OFFICE_ID)
    fun setOfficeId(value: String?) = save(OFFICE_ID, value)

    fun getOfficeName(): String = read(OFFICE_NAME)
    fun setOfficeName(value: String?) = save(OFFICE_NAME, value)

    fun getUserName(context: Context?): String = read(USER_NAME, context)
    fun setUserName(context: Context?, value: String?) = save(USER_NAME, value, context)

    fun getUserAvatar(context: Context?): String = read(USER_AVATAR, context)
    fun setUserAvatar(context: Context?, value: String?) = save(USER_AVATAR, value, context)

    fun getUserPhone(context: Context?): String = read(USER_PHONE, context)
    fun setUserPhone(context: Context?, value: String?) = save(USER_PHONE, value, context)

    /**
     * Push id has no setter here; this only reads whatever is stored under push_id.
     */
    fun getPushId(context: Context?): String = read(PUSH_ID, context)

    /**
     * Builds Hawk on the first call that has a non-null context, then reports whether Hawk can be
     * used.
     */
    private fun built(context: Context?): Boolean {
        if (!Hawk.isBuilt() && context != null) {
            Hawk.init(context).build()
        }
        return Hawk.isBuilt()
    }

    private fun read(key: String, context: Context? = null): String =
        if (built(context)) Hawk.get<String>(key, "") ?: "" else ""

    private fun save(key: String, value: String?, context: Context? = null) {
        // A null value is stored as an empty string, so it reads back the same as an unset key.
        if (built(context)) Hawk.put(key, value ?: "")
    }
}
