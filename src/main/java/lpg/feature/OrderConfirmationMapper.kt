package lpg.feature

import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import nz.co.sydedex.lpg.domain.model.PlaceLpgOrderResponseDAO

/**
 * A function object so it can be passed by reference to the response mapping step.
 */
object OrderConfirmationMapper : (PlaceLpgOrderResponseDAO) -> LpgOrderConfirmation {
    override operator fun invoke(response: PlaceLpgOrderResponseDAO) =
        response.toDomainModel()
}
