package systemstatus

import app.sessionstatus.SystemStatusPresenter
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks for the system status when a response carries the backend's status header, so that an
 * outage or a mandatory update reaches the maintenance screen.
 */
class SystemStatusInterceptor(private val systemStatusPresenter: SystemStatusPresenter) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.header(STATUS_HEADER) != null) {
            systemStatusPresenter.observeSystemStatus()
        }
        return response
    }

    private companion object {
        const val STATUS_HEADER = "X-System-Status"
    }
}
