package app.ui.support

import cache.SingleItemCache
import nb.r_2
import ru.a_2
import java.util.UUID

internal class DeviceIdRepository(
    private val deviceIdStore: SingleItemCache<String>
) : DeviceIdSource {

    // When no id is stored, a new one is generated and saved; a failed save still yields the new id
    override fun getDeviceId(): r_2<String> = deviceIdStore.get()
        .s(
            r_2.g {
                val deviceId = generateUuid()
                deviceIdStore.put(deviceId)
                    .g(r_2.p(deviceId))
                    .s {
                        a_2.a.d(it)
                        r_2.p(deviceId)
                    }
            }
        )

    companion object {
        // randomUUID gives a random version-4 UUID as 36-character text, so each generated id is
        // new rather than derived from the device.
        private fun generateUuid() = UUID.randomUUID().toString()
    }
}
