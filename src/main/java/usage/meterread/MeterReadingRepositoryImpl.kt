/*
 * Implements MeterReadingRepository by forwarding both calls to the remote data source with no
 * caching or mapping. Results and errors therefore pass through unchanged.
 */
package usage.meterread

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingResponseModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.SubmitMeterReadingPayLoadModel

class MeterReadingRepositoryImpl(
    private val remoteDataSource: MeterReadingRemoteDataSource
) : MeterReadingRepository {

  /**
   * getSiteMeters goes through this private helper, which only forwards the call to the remote
   * source.
   */
  private fun fetchSiteMeters(): Observable<ModelResult<MeterReadingModel>> =
      remoteDataSource.getSiteMeters()

  override fun submitMeterReadings(
      meterReadingsPayLoad: SubmitMeterReadingPayLoadModel
  ): Observable<ModelResult<MeterReadingResponseModel>> =
      remoteDataSource.submitMeterReadings(meterReadingsPayLoad)

  override fun getSiteMeters(): Observable<ModelResult<MeterReadingModel>> = fetchSiteMeters()

}
