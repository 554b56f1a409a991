package app.lpg.supplypoint

class SupplyPointRefresher : QueryTextSource, SupplyPointOrderFetcher {
  private val subject: jc.b_2<String> = jc.b_2.z0()

  /**
   * Both interfaces share one subject: ordersFor passes the id to it, and observeQuery returns it.
   */
  override fun ordersFor(supplyPointId: String): nb.b_2 = nb.b_2.o { subject.d(supplyPointId) }

  override fun observeQuery(): nb.l_2<String> = subject
}
