/*
 * Shared contract for fetching site meters, extended by both the remote data source and the
 * repository.
 */
package usage.meterread

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingModel

interface MeterReadingSource {
  fun getSiteMeters(): Observable<ModelResult<MeterReadingModel>>

}
