package app.network

import ft.z_2

interface ClientProvider {
  /**
   * Implementations decide how the returned z_2.a_2 is configured.
   */
  fun buildClient(): z_2.a_2
}
