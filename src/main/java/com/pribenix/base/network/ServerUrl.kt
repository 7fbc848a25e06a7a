/*
 * Points a request URL at another server when the school.server system property is set, and
 * otherwise returns it unchanged.
 */
package com.pribenix.base.network

/**
 * 系统属性 school.server 设置时，用它替换 url 的 scheme://host:port，保留路径
 */
fun serverUrl(url: String): String {
    val server = System.getProperty("school.server")
    if (server.isNullOrEmpty()) {
        return url
    }
    return server.trimEnd('/') + url.replaceFirst(Regex("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*"), "")
}
