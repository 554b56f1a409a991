/*
 * Converts a MeterReadingModel into the screen view model by walking down its hierarchy: each site
 * becomes a SiteViewModel, each site's meters are flattened into device items, and each device
 * becomes one item. The top model's isAutomatedReadEnabled flag is passed down through every
 * level, so every device item carries the same value. Header, advanced meter and help fields are
 * copied straight across.
 */
package nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model

import app.meter.EnergyType
import app.meter.MeterReadingItemViewModel
import app.meter.SimpleMeterReadingViewModel
import app.meter.SiteViewModel

/**
 * Maps the domain layer ui state to the presentation layer view model.
 */
fun MeterReadingModel.toScreenModel(): SimpleMeterReadingViewModel {

	// helpLinks is filled from helpDescriptionSubstrings; the other fields keep the same names on
	// both sides.
	return SimpleMeterReadingViewModel(
		headerTitle = headerSection.title,
		address = headerSection.location,
		headerDescription = headerSection.description,
		sites = sites.map { site -> site.toSiteItem(isAutomatedReadEnabled) },
		advancedMeterTitle = advancedMeterTitle,
		advancedMeterDescription = advancedMeterDescription,
		advancedMeterFAQ = advancedMeterFAQ,
		advancedMeterFAQSubstrings = advancedMeterFAQSubstrings,
		helpDescription = helpDescription,
		helpLinks = helpDescriptionSubstrings,
		automatedReadLicenseKey = automatedReadLicenseKey
	)
}

/**
 * Flattens the devices of all meters into one list; only "naturalGas" meters count as gas.
 */
fun MeterReadingModel.MeterReading.toDeviceItems(isAutomatedReadEnabled: Boolean): List<MeterReadingItemViewModel> {

	val flat = mutableListOf<MeterReadingItemViewModel>()

	meters.forEach { meter ->

		val type = if (meter.type == "naturalGas") {
			EnergyType.GAS
		} else {
			// Any other type string, including an unexpected or empty one, is treated as
			// electricity.
			EnergyType.ELECTRICITY
		}

		// The meter id becomes each device's serialNumber, and all of a meter's devices share its
		// readTitle; a meter with no devices adds nothing, so the result can be empty.
		flat.addAll(meter.devices.map { device -> device.toDeviceItem(meter.id, type, meter.readTitle, isAutomatedReadEnabled) })
	}

	return flat
}

fun  MeterReadingModel.Device.toDeviceItem(serialNumber: String, type: EnergyType, readTitle: String, isAutomatedReadEnabled: Boolean): MeterReadingItemViewModel {
	return MeterReadingItemViewModel(
		serialNumber = serialNumber,
		deviceId = id,
		supplierType = type,
		lastReadTitle = readTitle,
		readingUnit = lastReadUnit,
		meterLastReading = lastReadValue,
		maxDigits = digits,
		isAutomatedReadEnabled = isAutomatedReadEnabled
	)
}

fun MeterReadingModel.Site.toSiteItem(isAutomatedReadEnabled: Boolean): SiteViewModel {

	return SiteViewModel(
		siteId = id,
		location = this.location,
		meterHeader = meterReadings.title,
		isSelected = isSelected
	).apply {
		// Meters are set after construction, not passed to the constructor.
		meters = meterReadings.toDeviceItems(isAutomatedReadEnabled)
	}
}
