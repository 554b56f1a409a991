/*
 * Contract for a stream of license attributions wrapped in ModelResult.
 */
package licensing

import app.licenses.model.LicenseAttribution
import io.reactivex.Observable
import app.ui.util.ModelResult

interface LicenseRepository {

    fun getLicenses(): Observable<ModelResult<List<LicenseAttribution>>>
}
