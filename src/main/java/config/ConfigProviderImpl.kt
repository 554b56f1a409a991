package config

import android.content.Context
import app.ui.support.Config
import app.ui.support.ConfigProvider
import app.ui.support.DeviceIdSource
import io.reactivex.Single
import providers.BackendSettings

/**
 * The API client's config: the sign-in client id, the API client secret and brand from
 * [BackendSettings] (keys [CLIENT_SECRET] and [BRAND_ID]), and this device's id.
 */
class ConfigProviderImpl(
    private val context: Context,
    private val deviceIdSource: DeviceIdSource
) : ConfigProvider {

    override fun getConfig(): Single<Config> =
        deviceIdSource.getDeviceId().map { deviceId ->
            Config(
                clientId = BackendSettings.clientId(context),
                clientSecret = BackendSettings.read(context, CLIENT_SECRET) ?: "",
                deviceId = deviceId,
                brandId = BackendSettings.read(context, BRAND_ID) ?: DEFAULT_BRAND_ID,
            )
        }

    companion object {
        const val CLIENT_SECRET = "eol.api.clientSecret"
        const val BRAND_ID = "eol.api.brandId"
        const val DEFAULT_BRAND_ID = "selvovik"
    }
}
