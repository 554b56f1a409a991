package app.ui.support

import cache.SingleItemCache
import io.reactivex.Single
import timber.log.Timber
import java.util.UUID

internal class DeviceIdRepository(
    private val deviceIdStore: SingleItemCache<String>
) : DeviceIdSource {

    // When no id is stored, a new one is generated and saved; a failed save still yields the new id
    override fun getDeviceId(): Single<String> = deviceIdStore.get()
        .switchIfEmpty(
            Single.defer {
                val deviceId = generateUuid()
                deviceIdStore.put(deviceId)
                    .andThen(Single.just(deviceId))
                    .onErrorResumeNext {
                        Timber.d(it)
                        Single.just(deviceId)
                    }
            }
        )

    companion object {
        // randomUUID gives a random version-4 UUID as 36-character text, so each generated id is
        // new rather than derived from the device.
        private fun generateUuid() = UUID.randomUUID().toString()
    }
}
