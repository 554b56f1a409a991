package app.network

import okhttp3.OkHttpClient as z_2

interface ClientProvider {
  /**
   * Implementations decide how the returned z_2.Builder is configured.
   */
  fun buildClient(): z_2.Builder
}
