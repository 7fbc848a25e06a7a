package com.pribenix.base.pdf

/**
 * 曲谱列表 (FileListNew)
 */
data class PDFResponseNew(
    val code: String = "",
    val msg: String = "",
    val data: List<PDFResponse.PDFFile>? = null
)
