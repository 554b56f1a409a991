/*
 * Nests the submission payload: one MeterReading holding meters, each with an id and devices
 * carrying integer readings; @Keep stops code shrinking from removing or renaming these classes.
 */
package nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model

import androidx.annotation.Keep

@Keep
data class SubmitMeterReadingPayLoadModel(
	val meterReadings: MeterReading =MeterReading()
) {

	@Keep
	data class MeterReading constructor(
		val meters: MutableList<Meter> = mutableListOf()
	)

	@Keep
	data class Meter(
		val id: String,
		val devices: MutableList<Device> = mutableListOf()
	)

	@Keep
	data class Device(
		val id: String,
		val deviceReading: Int
	)
}
