package com.soldavia.ezrank_keywordresearchtool

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import modelservice.StandInModelService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host here: MainActivity under Robolectric, with the stand-in model service
 * up, and leaves a picture of the screen in target/screen.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        StandInModelService().use { service ->
            System.setProperty("generativeai.endpoint", service.endpoint)
            val activity = Robolectric.setupActivity(MainActivity::class.java)
            shadowOf(Looper.getMainLooper()).idle()
            val view = activity.window.decorView
            val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(picture))
            File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
