package app.ui.support

import cache.SingleItemCache
import io.reactivex.Single as r_2
import timber.log.Timber as a_2
import java.util.UUID

internal class DeviceIdRepository(
    private val deviceIdStore: SingleItemCache<String>
) : DeviceIdSource {

    // When no id is stored, a new one is generated and saved; a failed save still yields the new id
    override fun getDeviceId(): r_2<String> = deviceIdStore.get()
        .switchIfEmpty(
            r_2.defer {
                val deviceId = generateUuid()
                deviceIdStore.put(deviceId)
                    .andThen(r_2.just(deviceId))
                    .onErrorResumeNext {
                        a_2.d(it)
                        r_2.just(deviceId)
                    }
            }
        )

    companion object {
        // randomUUID gives a random version-4 UUID as 36-character text, so each generated id is
        // new rather than derived from the device.
        private fun generateUuid() = UUID.randomUUID().toString()
    }
}
