/*
 * Holds the screen title and the libraries grouped under each license, ready for display.
 */
package licenses

import app.licenses.model.License
import app.licenses.model.Library

data class LicenseAttributionViewModel(
    val title: String,
    val librariesByLicense: Map<License, List<Library>>,
)
