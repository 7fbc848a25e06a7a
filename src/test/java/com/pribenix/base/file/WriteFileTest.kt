/*
 * Drives WriteFileActivity through its grid of image and video tiles. The last tile adds media
 * through a popup whose entries are chosen by their text. Picked or recorded files are uploaded to
 * the test server, and what the screen saved is read back from the server store with a
 * LessonPortfolio call. Helpers lay out the RecyclerView so that its view holders exist. Gallery
 * results are given by calling PictureSelectionConfig.listener directly.
 */
package com.pribenix.base.file

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pribenix.apublic.WriteFileInfoActivity
import com.pribenix.base.bean.LessonDetails
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pribenix.AppTest
import com.pribenix.base.http.ProjectData
import com.pribenix.base.http.bean.ImageNineBean
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WriteFileTest : AppTest() {
    private fun openArchive(lesson: String, student: String): WriteFileActivity {
        login()
        // A student id containing # goes through WriteFileActivity.launch with true; any other id
        // goes through WriteFileInfoActivity.launch with a LessonDetails built from JSON. Both
        // start from launcher, and the intent it started then opens WriteFileActivity.
        if (student.contains("#")) WriteFileActivity.launch(launcher, student, lesson, "60", true)
        else WriteFileInfoActivity.launch(launcher, Gson().fromJson("{\"user_id\":\"$student\"}", LessonDetails::class.java), lesson, "60", "2")
        return open(WriteFileActivity::class.java, started(launcher)!!)
    }

    private fun grid(): List<ImageNineBean> {
        val rv = view<RecyclerView>("recyclerView")
        // Measuring and laying out at 720x1200 creates the view holders; without that,
        // findViewHolderForAdapterPosition in tile() finds none.
        rv.measure(0, 0); rv.layout(0, 0, 720, 1200)
        return (rv.adapter as com.pribenix.base.sheet.ImageNineAdapter).data
    }

    private fun tile(i: Int, child: String? = null) {
        grid()
        val item = view<RecyclerView>("recyclerView").findViewHolderForAdapterPosition(i)!!.itemView
        // child is an id name looked up in the app's resources, so "imgDelete" clicks that tile's
        // delete mark instead of the tile itself.
        val v = if (child == null) item else item.findViewById(app.resources.getIdentifier(child, "id", app.packageName))
        v.performClick(); idle()
    }

    private fun choose(text: String) {
        val items = view<LinearLayout>("llPopItems")
        (0 until items.childCount).map { items.getChildAt(it) as TextView }.first { it.text == text }.performClick(); idle()
    }

    private fun stored(lesson: String): JsonObject = server.store().call("LessonPortfolio", JsonObject().apply {
        addProperty("user_id", "1001"); addProperty("lesson_id", lesson); addProperty("student_id", "2001")
    }).getAsJsonObject("data")

    /** A picked photo of that file name, as the gallery hands it over. */
    private fun picked(name: String): LocalMedia {
        val png = File(app.cacheDir, name).apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2)) }
        return LocalMedia().apply { compressPath = png.path; mimeType = "image/png" }
    }

    private fun addImage() {
        // The last tile is the add slot: one image plus the slot makes a grid of 2, and deleting
        // the image leaves only the slot, whose img_url is "".
        tile(grid().size - 1)
        choose("选择相册")
        PictureSelectionConfig.listener.onResult(mutableListOf(picked("p.png")))
        // The wait lets the upload answer, so the new tile's img_url holds the server url.
        idle(1000)
    }

    private fun popupShown() = runCatching { view<LinearLayout>("llPopItems") }.isSuccess

    @Test
    fun archiveLoadsAddsAndRemovesImagesThenSaves() {
        val a = openArchive("3007", "2001")
        assertEquals("张小明", view<TextView>("tvName").text.toString())
        assertEquals("识谱速度有进步。", view<EditText>("etText").text.toString())
        // Text of only spaces is refused with a toast, and the screen stays open.
        view<EditText>("etText").setText("  ")
        click("tvSend")
        assertTrue(toast()!!.startsWith("请填写本节课"))
        assertFalse(a.isFinishing)

        addImage()
        assertEquals(2, grid().size)
        assertTrue(grid()[0].img_url.startsWith(server.url()))
        tile(0, "imgDelete")
        assertEquals(listOf(""), grid().map { it.img_url })
        addImage()
        view<EditText>("etText").setText("练习了音阶")
        click("tvSend")
        assertTrue(a.isFinishing)
        val saved = stored("3007")
        assertEquals("练习了音阶", saved.get("evaluate_content").asString)
        // The saved evaluate_imgs entry must be the url of the image from the second addImage, the
        // only image left in the grid.
        assertEquals(grid()[0].img_url, saved.getAsJsonArray("evaluate_imgs")[0].asJsonObject.get("img_url").asString)
    }

    @Test
    fun recordedVideoIsCompressedUploadedAndSaved() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_VIDEO_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "cam"; name = "Cam" } })
        // The # in the student id takes the launch path whose popup offers the video entry.
        val a = openArchive("3008", "2001#")
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        // Each pass opens the add slot, chooses the video entry and hands the recorder fragment a
        // result for request 12 with the clip's file uri, then waits for compression and upload.
        repeat(2) {
            tile(grid().size - 1)
            choose("拍摄视频")
            val frag = a.supportFragmentManager.findFragmentById(com.pribenix.base.R.id.fragment)!!
            frag.childFragmentManager.findFragmentByTag("RecorderManager")!!
                .onActivityResult(12, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
            idle(2500)
        }
        val video = grid()[0]
        // Two videos plus the add slot make three tiles.
        assertEquals(3, grid().size)
        assertTrue(video.video_url.startsWith(server.url()))
        assertEquals(3000, (server.store().file(Uri.parse(video.video_url).path)[0] as ByteArray).size)
        tile(2)
        val items = view<LinearLayout>("llPopItems")
        // With two videos in the grid, the add slot's popup lists only the two image entries.
        assertEquals(listOf("拍摄图片", "选择相册"), (0 until items.childCount).map { (items.getChildAt(it) as TextView).text.toString() })
        view<EditText>("etText").setText("视频记录")
        click("tvSend")
        val saved = stored("3008").getAsJsonArray("evaluate_videos")
        assertEquals(grid().take(2).map { it.video_url }, saved.map { it.asJsonObject.get("video_url").asString })
    }

    @Test
    fun serverTilesOpenNothingAndTheLastFreeSlotKeepsEveryUpload() {
        login()
        // Five image tiles are saved before the screen opens, so it shows them with one free slot
        // at index 5.
        runBlocking { ProjectData.updateAdvise("20", "识谱", "", (1..5).map { ImageNineBean("http://x/$it.png", "", true) }, "", "1001", "2001", "3007") }
        openArchive("3007", "2001")
        tile(0)
        // A tile that already holds a server image opens no popup when tapped.
        assertFalse(popupShown())
        tile(5)
        assertTrue(popupShown())
        choose("选择相册")
        // With one free slot left, the gallery allows only one pick.
        assertEquals(1, PictureSelectionConfig.getInstance().maxSelectNum)
        // the second pick comes before the first upload answers, which fills the last slot
        for (name in listOf("a.png", "b.png")) PictureSelectionConfig.listener.onResult(mutableListOf(picked(name)))
        idle(1000)
        // Both picks must be kept as tiles from index 5 on, so the grid grows past the last free
        // slot; names are compared as a set because the order of the two uploads is not fixed.
        assertEquals(setOf("a.png", "b.png"), grid().drop(5).map { File(it.localImageUrl).name }.toSet())
    }

    @Test
    fun galleryVideosOfAnyTypeAreEachCompressedAndUploaded() {
        openArchive("3008", "2001#")
        tile(grid().size - 1)
        choose("选择相册")
        // Two clips of different types and sizes, 3000 and 4000 bytes, one with a space in its
        // name; only realPath is set here, not compressPath.
        val clips = listOf("a.mp4" to "video/mp4", "my clip.mov" to "video/quicktime").mapIndexed { i, (name, type) ->
            val f = File(app.cacheDir, name).apply { writeBytes(ByteArray(3000 + i * 1000)) }
            LocalMedia().apply { realPath = f.path; mimeType = type }
        }
        PictureSelectionConfig.listener.onResult(clips.toMutableList())
        idle(2500)
        // The sizes tell the stored uploads apart, so both clips must reach the server.
        assertEquals(setOf(3000, 4000), grid().filter { it.video_url.isNotEmpty() }
            .map { (server.store().file(Uri.parse(it.video_url).path)[0] as ByteArray).size }.toSet())
    }
}
