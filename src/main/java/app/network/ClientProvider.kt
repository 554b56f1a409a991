package app.network

import okhttp3.OkHttpClient

interface ClientProvider {
  /**
   * Implementations decide how the returned OkHttpClient.Builder is configured.
   */
  fun buildClient(): OkHttpClient.Builder
}
