/*
 * Runs under Robolectric without the app driver. A bare host Activity calls
 * InfoOverlayActivity.start, the started intent is read back from the host's shadow, and that
 * intent builds the overlay. The test then checks the overlay's texts, its theme's primary colour
 * and that it closes.
 */
package nz.co.brarora.appcommons.ui.infooverlay

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.R

@RunWith(RobolectricTestRunner::class)
class InfoOverlayActivityTest {

    @Test
    fun showsTheTitleAndDescriptionItIsStartedWithUnderTheAppTheme() {
        // setup() takes the host through create, start and resume before it launches anything.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        InfoOverlayActivity.start(host, "Meter reading", "Read your meter by the 20th.", false)
        // Robolectric only records the intent the host started, so the test builds the overlay
        // from that intent itself.
        val overlay = Robolectric.buildActivity(InfoOverlayActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()

        assertEquals("Meter reading", overlay.findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals("Read your meter by the 20th.", overlay.findViewById<TextView>(R.id.descriptionView).text.toString())
        // With resolveRefs true, data holds the final colour value, so it can be compared with
        // colorPrimary from res.R.
        val primary = TypedValue().also { overlay.theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, it, true) }
        assertEquals(overlay.getColor(R.color.colorPrimary), primary.data)

        overlay.findViewById<View>(R.id.closeButton).performClick()
        // isFinishing only turns true once the close button's click has called finish.
        assertEquals(true, overlay.isFinishing)
    }
}
