/*
 * Repository contract for meter readings with the same shape as MeterReadingRemoteDataSource: it
 * gets site meters from MeterReadingSource and adds submission of a reading payload.
 */
package usage.meterread

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingResponseModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.SubmitMeterReadingPayLoadModel

interface MeterReadingRepository : MeterReadingSource {
  fun submitMeterReadings(
      meterReadingPayLoad: SubmitMeterReadingPayLoadModel
  ): Observable<ModelResult<MeterReadingResponseModel>>

}
