/*
 * Copies the contact's phone number, email and message onto the held record as its mobile number,
 * email and additional message, and returns the new copy.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact

internal class RdContactApplier(private val rd: AlraVoRD) :
    Function1<ModelResult<AlraVoRDContact>, AlraVoRD> {
    /**
     * The contact result must carry a model.
     */
    override fun invoke(it: ModelResult<AlraVoRDContact>): AlraVoRD =
        with(it.model!!) {
            rd.copy(mobileNumber = phoneNumber, email = email, additionalMessage = message)
        }
}
