/*
 * Drives the meter read screen against the app's test backend from a signed-in home.
 * openRaglanMeter opens the screen from the profile menu, switches to the Raglan property through
 * the bottom sheet and returns only once that meter's two register rows show, so rows and lastRead
 * can be read straight after it. The test counts the meterRead bodies already received before
 * submitting, so that only the body of this submission is checked. It then enters a reading for
 * each register, submits, checks the body, closes the success sheet and reopens the screen to see
 * the readings shown as the last ones.
 */
package nz.co.sydedex.genesis.feature.usage.submitmeterread.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sending a meter read from the profile menu. */
class MeterReadTest : AppTest() {

    companion object {
        const val RAGLAN = "27 Rimu Road, Raglan 3225"
    }

    /** Opens the meter read screen from the profile menu and picks the Raglan property's meter. */
    private fun openRaglanMeter(home: HomeActivity): SubmitMeterReadActivity {
        val screen = AppDriver.openProfileEntry("Send a meter read", SubmitMeterReadActivity::class.java, home)
        AppDriver.idleUntil("the meters") { "Gas meter" in AppDriver.texts(screen) }
        screen.findViewById<View>(R.id.image_change_property).performClick()
        AppDriver.idleUntil("the property list") { sheet(screen, "bottom_sheet") != null }
        // Each property is named with its meters' icons after it.
        val list = AppDriver.views(sheet(screen, "bottom_sheet")!!).filterIsInstance<RecyclerView>().single()
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.site_name_text).text.startsWith(RAGLAN) }
            .findViewById<View>(R.id.site_selection_row).performClick()
        AppDriver.idleUntil("the Raglan meter's registers") { "Electricity meter" in AppDriver.texts(screen) && rows(screen).size == 2 }
        return screen
    }

    /**
     * Returns the decor view of the first DialogFragment whose tag matches (any tag when tag is
     * null), but only while it is shown; it is null until the dialog exists and is visible, which
     * is what the idleUntil polls wait on.
     */
    private fun sheet(screen: SubmitMeterReadActivity, tag: String? = null): View? =
        screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .firstOrNull { tag == null || it.tag == tag }?.dialog?.window?.decorView?.takeIf { it.isShown }

    /**
     * Only the RecyclerView's current child views are returned, not the adapter's item count, so
     * the list is empty until the rows are laid out.
     */
    private fun rows(screen: SubmitMeterReadActivity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview_meter)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Strips a trailing "kWh" and parses the rest, so "4521kWh" gives 4521; text with a space
     * before the unit or with decimals makes toInt throw.
     */
    private fun lastRead(row: View) = row.findViewById<TextView>(R.id.meter_last_read).text.toString().removeSuffix("kWh").toInt()

    @Test
    fun aReadingForEachRegisterReachesTheBackendAndShowsAsTheLastRead() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        var screen = openRaglanMeter(home)
        val rows = rows(screen)
        // Each reading is 17 above its register's last read, so a last read of 4521 gives 4538.
        val readings = rows.map { lastRead(it) + 17 }
        val submit = screen.findViewById<View>(R.id.button_submit)
        // Counted before submitting, so that drop(sent) below leaves only the body this submission
        // sends, whatever earlier tests posted.
        val sent = AppDriver.backend.received("meterRead").size

        // A reading with more digits than the meter has is not accepted.
        rows[0].findViewById<EditText>(R.id.meter_reading_value).setText("1234567")
        assertFalse(submit.isEnabled)

        rows.zip(readings).forEach { (row, reading) -> row.findViewById<EditText>(R.id.meter_reading_value).setText("$reading") }
        assertTrue(submit.isEnabled)
        submit.performClick()

        // Passes only when a shown dialog holds a TextView whose text is exactly the success
        // message.
        AppDriver.idleUntil("the confirmation") { sheet(screen)?.let { AppDriver.views(it).any { v -> v is TextView && v.text == "Submit meter read success" } } == true }
        val body = AppDriver.backend.received("meterRead").drop(sent).single()
        // Each reading must appear as an unquoted number after "deviceReading".
        readings.forEach { assertTrue(body, "\"deviceReading\":$it" in body) }
        AppDriver.tap(sheet(screen)!!, "Submit meter read success cta")
        assertTrue(screen.isFinishing)

        // Opened again, the screen shows the readings just sent as the last ones.
        screen = openRaglanMeter(home)
        assertEquals(readings, rows(screen).map { lastRead(it) })
    }
}
