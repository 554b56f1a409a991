/*
 * Holds one rate line with its price excluding and including GST and its unit.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class Rates (

    val description : String ,
    val rateExcludingGST : Double ,
    val rateIncludingGST : Double ,
    val unitOfMeasurement : String

)
