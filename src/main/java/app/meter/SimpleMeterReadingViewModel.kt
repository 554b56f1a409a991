/*
 * Holds the text, links and site list for a simple meter reading screen, with a helper that
 * narrows the sites to those that have meters.
 */
package app.meter

import nz.co.brarora.appcommons.ui.StyledString

data class SimpleMeterReadingViewModel(
    val headerTitle: String,
    val address: String,
    val headerDescription: String,
    val sites: List<SiteViewModel>,
    val advancedMeterTitle: String,
    val advancedMeterDescription: String,
    val advancedMeterFAQ: String,
    val advancedMeterFAQSubstrings: List<StyledString>,
    val helpDescription: String,
    val helpLinks: List<StyledString>,
    val automatedReadLicenseKey: String?
) {
    /**
     * Reads each site's mutable meters list when called, so a site whose meters are still empty is
     * left out; an empty sites list gives an empty result.
     */
    fun getSitesWithMeters() = sites.filter { it.meters.isNotEmpty() }
}
