package nz.co.sydedex.lpg.rd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import placeorder.PlaceOrderErrorType

/**
 * The outcome of placing an LPG order, handed to the confirmation screen: the confirmation when
 * the order went through, otherwise the error type, and always the request that was sent so it
 * can be retried.
 */
@Parcelize
data class PlaceOrderConfirmationModel(
    val response: LpgOrderConfirmation?,
    val requestData: LpgOrderModel.PlaceOrderRequest,
    val stateType: PlaceOrderErrorType?
) : Parcelable
