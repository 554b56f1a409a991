package nz.co.selvovik

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.Backend

/**
 * The README's start command (not a test: surefire runs it only when named): starts the backend
 * stand-in and the app under Robolectric from its launcher activity, and writes what the screen
 * shows to target/start: screen.txt (its texts) and screen.png (drawn by Robolectric's native
 * graphics).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val backend = Backend.start(0)
        val out = File("target/start").apply { mkdirs() }
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val name = launch.component!!.className
            val activityClass = try {
                Class.forName(name).asSubclass(Activity::class.java)
            } catch (missing: ClassNotFoundException) {
                File(out, "screen.txt").writeText("The launcher activity $name is not in the build yet.\n")
                println("The launcher activity $name is not in the build yet.")
                return
            }
            var activity: Activity = Robolectric.buildActivity(activityClass, launch).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // Follow the activities the app starts, as a user would see them.
            for (hop in 1..10) {
                val next: Intent = shadowOf(activity).nextStartedActivity ?: break
                val nextClass = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(nextClass, next).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
            }
            val root = activity.window.decorView
            val texts = StringBuilder("${activity.javaClass.name}\n")
            collectTexts(root, texts)
            File(out, "screen.txt").writeText(texts.toString())
            print(texts)
            val width = root.width.takeIf { it > 0 } ?: 1080
            val height = root.height.takeIf { it > 0 } ?: 1920
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } finally {
            backend.stop()
        }
    }

    private fun collectTexts(view: View, into: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) into.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
