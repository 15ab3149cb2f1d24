package com.valrelor.appnovelero

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.FileOutputStream
import java.nio.file.Files
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The host of the README's start command (not one of the tests): Robolectric, standing in for the
 * device, starts the app's launcher activity, and what the screen shows is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // A device of its own: supabase-kt on the JVM keeps its session in java.util.prefs, and the
        // tests' sign-ins are not this start's
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("device").toString())
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Fails here if the manifest declares no launcher activity.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(launcher).onActivity { activity ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val screen = activity.window.decorView
            // createBitmap throws if the decor view has not been laid out to a non-zero size.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // PNG is lossless, so the quality value of 100 is ignored.
            FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("${activity.javaClass.simpleName} shown; screen saved to target/screen.png")
        }
    }
}
