package app.network

import okhttp3.OkHttpClient as z_2
import java.util.concurrent.TimeUnit

class TimeoutClientProvider : ClientProvider {

  /**
   * Each call builds a new z_2.a_2 with all three limits at 30 seconds.
   */
  override fun buildClient(): z_2.Builder =
    z_2.Builder()
      .connectTimeout(30L, TimeUnit.SECONDS)
      .writeTimeout(30L, TimeUnit.SECONDS)
      .readTimeout(30L, TimeUnit.SECONDS)
}
