package app.ui.support

import io.reactivex.Single as r_2

/**
 * Supplies the device id as r_2; DeviceIdRepository implements it.
 */
interface DeviceIdSource {
    fun getDeviceId(): r_2<String>
}
