package app.ui.support

import io.reactivex.Single

/**
 * Supplies the device id as Single; DeviceIdRepository implements it.
 */
interface DeviceIdSource {
    fun getDeviceId(): Single<String>
}
