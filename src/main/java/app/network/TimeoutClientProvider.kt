package app.network

import ft.z_2
import java.util.concurrent.TimeUnit

class TimeoutClientProvider : ClientProvider {

  /**
   * Each call builds a new z_2.a_2 with all three limits at 30 seconds.
   */
  override fun buildClient(): z_2.a_2 =
    z_2.a_2()
      .c(30L, TimeUnit.SECONDS)
      .J(30L, TimeUnit.SECONDS)
      .I(30L, TimeUnit.SECONDS)
}
