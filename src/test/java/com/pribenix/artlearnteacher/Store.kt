package com.pribenix.artlearnteacher

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pribenix.AppTest

/** The stand-in's answer to a call of the seeded teacher. */
fun call(name: String, vararg kv: Pair<String, String>): JsonObject =
    AppTest.server.store().call(name, JsonObject().apply {
        addProperty("user_id", "1001")
        kv.forEach { addProperty(it.first, it.second) }
    })

fun rows(name: String, vararg kv: Pair<String, String>): JsonArray = call(name, *kv).getAsJsonArray("data")

/** The number of the teacher's lessons from..to of that type and status, as the store holds them. */
fun lessons(from: String, to: String, type: String = "", status: String = "") =
    rows("LessonList", "start_date" to from, "end_date" to to, "lesson_type" to type, "lesson_status" to status).size()
