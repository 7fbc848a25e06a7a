/*
 * The reply of the sheet list call: a status code, a message and a file list that may be absent.
 */
package com.pribenix.base.pdf

/**
 * 曲谱列表 (FileList)
 */
data class PDFResponse(
    val code: String = "",
    val msg: String = "",
    val data: List<PDFFile>? = null
) {
    data class PDFFile(
        val id: String = "",
        val file_name: String = "",
        val file_url: String = ""
    )
}
