package com.pribenix.apublic.study

import com.google.gson.JsonObject
import com.pribenix.AppTest

/** The lesson tests: read a lesson and its students back from the server store. */
abstract class StudyTest : AppTest() {
    fun lesson(id: String): JsonObject = server.store().call("LessonDetails", JsonObject().apply {
        addProperty("user_id", "1001")
        addProperty("lesson_id", id)
    }).getAsJsonObject("data")

    fun student(lessonId: String, userId: String): JsonObject =
        lesson(lessonId).getAsJsonArray("lesson_details").map { it.asJsonObject }.first { it["user_id"].asString == userId }

    fun str(o: JsonObject, key: String): String = o[key].asString

    /** PictureSelector's ToastUtils drops a toast within 1.5 s of the last one. */
    fun quiet() = idle(1600)
}
