package nz.co.selvovik

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import nz.co.selvovik.home.HomeActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not a test: surefire runs it only when named): starts the backend
 * stand-in and the app under Robolectric from its launcher activity, signs in on the stand-in's
 * sign-in page as the stand-in's customer, and writes what the home screen then shows to
 * target/start: screen.txt (its texts) and screen.png (drawn by Robolectric's native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun start() {
        val out = File("target/start").apply { mkdirs() }
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.idleUntil("home to load") { AppDriver.backend.requests().any { "drd/navigation" in it } }
        val texts = AppDriver.texts(home).joinToString("\n", "${home.javaClass.name}\n", "\n")
        File(out, "screen.txt").writeText(texts)
        print(texts)
        val root = home.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.takeIf { it > 0 } ?: 1080, root.height.takeIf { it > 0 } ?: 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
