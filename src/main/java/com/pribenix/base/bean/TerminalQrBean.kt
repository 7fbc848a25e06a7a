/*
 * Pairs a terminal code with the address of its QR image.
 */
package com.pribenix.base.bean

data class TerminalQrBean(
    val terminal_code: String = "",
    val qr_code_url: String = ""
)
