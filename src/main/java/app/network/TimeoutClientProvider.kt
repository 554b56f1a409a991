package app.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class TimeoutClientProvider : ClientProvider {

  /**
   * Each call builds a new OkHttpClient.Builder with all three limits at 30 seconds.
   */
  override fun buildClient(): OkHttpClient.Builder =
    OkHttpClient.Builder()
      .connectTimeout(30L, TimeUnit.SECONDS)
      .writeTimeout(30L, TimeUnit.SECONDS)
      .readTimeout(30L, TimeUnit.SECONDS)
}
