package usage.meterread

import io.reactivex.Single as r_2
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingResponseModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.SubmitMeterReadingPayLoadModel
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2

interface MeterReadingApi {

  /**
   * submitMeterRead sends the whole payload model through the a_2 parameter. Both calls share the
   * "meterRead" path prefix.
   */
  @o_2("meterRead")
  fun submitMeterRead(
      @a_2 meterReadingPayLoad: SubmitMeterReadingPayLoadModel
  ): r_2<MeterReadingResponseModel>

  @f_2("meterRead/site-meters")
  fun getSiteMeters(): r_2<MeterReadingModel>

}
