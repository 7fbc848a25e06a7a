/*
 * Drives both check-in screens against the test server's store. The hand screen refuses to submit
 * until a photo is attached, and the camera screen sends its photo at once. takePhoto plays the
 * camera's part by handing a temp file to PictureSelector's static result listener, so it only
 * works after a screen has opened a selection request. Results are read back from the student's
 * row through StudyTest.student rather than from the UI.
 */
package com.pribenix.apublic.study

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pribenix.base.identify.CameraActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckInTest : StudyTest() {
    /** Hands a taken photo to the open PictureSelector request, as the camera screen does. */
    private fun takePhoto(compressed: Boolean) {
        // A real file with content is needed because the path set below is what the receiving
        // screen reads when it sends the photo.
        val file = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())) }
        val media = LocalMedia().apply {
            isCompressed = compressed
            // Compressed media carry their file in compressPath and uncompressed ones in realPath,
            // so the two tests cover both fields: hand check-in passes true and face check-in
            // passes false.
            if (compressed) compressPath = file.path else realPath = file.path
        }
        // The listener is static, so this reaches whichever selection request the screen under
        // test opened, delivering a one-item result as the camera screen would.
        PictureSelectionConfig.listener.onResult(mutableListOf(media))
        // Lets the posted callbacks and the upload run before the caller asserts.
        idle()
    }

    @Test
    fun handCheckInNeedsAPhotoThenRecordsIt() {
        login()
        val a = open(HandIdentifyActivity::class.java, "name" to "张小明", "image" to "", "lessonId" to "3001", "studentId" to "2001", "subId" to "")
        // Waits so the refusal toast below is not dropped for coming too soon after an earlier
        // one.
        quiet()
        click("tvEnter")
        assertEquals("请上传照片", toast())
        // A refused submit leaves the student unmarked, so clock_type is still empty.
        assertEquals("", str(student("3001", "2001"), "clock_type"))
        // Position 0 is the add-photo cell, and tapping it starts the selector's camera request
        // that takePhoto answers.
        view<RecyclerView>("recyclerView").findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // the picture selector's camera screen is declared in the app's manifest
        assertEquals(PictureSelectorCameraEmptyActivity::class.java.name,
            app.packageManager.resolveActivity(started(a)!!, 0)!!.activityInfo.name)
        takePhoto(true)
        // After one photo the grid holds two items, with the add cell counted.
        assertEquals(2, view<RecyclerView>("recyclerView").adapter!!.itemCount)
        view<EditText>("etText").setText("到课")
        click("tvEnter")
        val st = student("3001", "2001")
        // clock_type 2 marks this manual check-in, against 1 for the face check-in in the next
        // test.
        assertEquals("2", str(st, "clock_type"))
        assertEquals("到课", str(st, "clock_remarks"))
        // The image URL is on the test server, which shows the photo was uploaded before the
        // record was saved.
        assertTrue(str(st, "clock_img_url").startsWith(server.url()))
        assertTrue(a.isFinishing)
    }

    @Test
    fun faceCheckInSendsThePhotoForTheStudent() {
        login()
        // Extras use snake_case keys here, unlike the camelCase keys of the hand screen.
        val a = open(CameraActivity::class.java, Intent(app, CameraActivity::class.java)
            .putExtra("lesson_id", "3001").putExtra("user_id", "2001").putExtra("sub_id", "s1"))
        // Uncompressed result, so the path travels in realPath.
        takePhoto(false)
        assertEquals("打卡成功", toast())
        assertTrue(a.isFinishing)
        val st = student("3001", "2001")
        assertEquals("1", str(st, "clock_type"))
        assertEquals("s1", str(st, "user_sub_id"))
        // face_img only has to be non-empty, because its exact value is set by the server store.
        assertNotEquals("", str(st, "face_img"))
    }
}
