// Small replacement, written from its callers, for the AgentWeb library (not served here).
package com.just.agentweb

class DefaultWebClient {
    /**
     * 是否打开其他应用处理非 http(s) 链接；DISALLOW：不打开
     */
    enum class OpenOtherPageWays { DISALLOW }
}
