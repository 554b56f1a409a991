/*
 * Immutable shapes for a meter-read screen: a header, sites that each hold one group of meters,
 * meters that each hold devices with their last read and digit count, and help and advanced-meter
 * text paired with styled substrings. The Keep annotation keeps these classes under code
 * shrinking.
 */
package nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

/**
 * isSubmitted defaults to false when not passed, and automatedReadLicenseKey is the only nullable
 * field.
 */
@Keep
data class MeterReadingModel(
    val headerSection: Header,
    val sites: List<Site>,
    val sitesDescription: String,
    val advancedMeterTitle: String,
    val advancedMeterDescription: String,
    val advancedMeterFAQ: String,
    val advancedMeterFAQSubstrings: List<StyledString>,
    val helpDescription: String,
    val helpDescriptionSubstrings: List<StyledString>,
    val automatedReadLicenseKey: String?,
    val isAutomatedReadEnabled: Boolean,
    val isSubmitted: Boolean = false
) {

    @Keep
    data class Header(
        val title: String,
        val location: String,
        val description: String
    )

    /**
     * Each site holds one MeterReading rather than a list, so its meters are reached through that
     * object.
     */
    @Keep
    data class Site(
        val id: String,
        val location: String,
        val meterReadings: MeterReading,
        val isSelected: Boolean
    )

    @Keep
    data class MeterReading(
        val title: String,
        val meters: List<Meter>
    )

    @Keep
    data class Meter(
        val id: String,
        val readTitle: String,
        val type: String,
        val devices: List<Device>
    )

    @Keep
    data class Device(
        val id: String,
        val lastReadValue: Int,
        val lastReadUnit: String,
        val digits: Int
    )
}
