/*
 * Reads the bundled open_source_licenses.json asset with Gson, turns each library entry into a
 * LicenseAttribution and delivers the list as a one-shot Observable. getLicenses wraps
 * emitLicenses in Single.create, so the file is read on subscription, once per subscriber. An
 * entry without a usable license is dropped and does not fail the whole list. Any failure reading
 * or parsing the file yields an error result instead of an Rx error.
 */
package licensing

import android.content.Context
import com.google.gson.Gson
import errors.ApiError
import com.google.gson.reflect.TypeToken
import app.licenses.model.Library
import app.licenses.model.LibraryFromJson
import app.licenses.model.License
import app.licenses.model.LicenseAttribution
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.ui.util.ModelResult

class LicenseLoader(private val context: Context) {

    fun getLicenses(): Observable<ModelResult<List<LicenseAttribution>>> {
        return Single.create<ModelResult<List<LicenseAttribution>>> { emitter -> emitLicenses(emitter) }.toObservable()
    }

    private fun emitLicenses(emitter: SingleEmitter<ModelResult<List<LicenseAttribution>>>) {
        try {
            val licensesFromJson = readLicensesFromAssets()
            val licenses = licensesFromJson.mapNotNull { toLibrary(it) }

            emitter.onSuccess(ModelResult(licenses, null))
        } catch (throwable: Throwable) {
            // The failure goes out through onSuccess with ApiError.EmptyStateMessage, so a
            // subscriber's onError never fires for a bad asset.
            emitter.onSuccess(ModelResult(null, ApiError.EmptyStateMessage))
        }
    }

    private fun toLibrary(libraryFromJson: LibraryFromJson): LicenseAttribution? {
        return try {
            // Picks the first license with both name and URL set; if there is none, null is
            // returned and the library is omitted.
            val validLicense = findValidLicense(libraryFromJson.licenses) ?: return null
            val licenseType = calculateLicenseType(validLicense)
            LicenseAttribution(
                Library(
                    libraryFromJson.project,
                    libraryFromJson.url
                ),
                License(
                    licenseType,
                    validLicense.licenseUrl!!
                )
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun calculateLicenseType(validLicense: LibraryFromJson.LicenseFromJson): String {
        // The Apache 2.0 text URL gets a fixed display name; any other URL keeps the license name
        // from the JSON.
        return apacheLicenseName(validLicense.licenseUrl!!) ?: validLicense.license!!
    }

    private fun apacheLicenseName(licenseUrl: String): String? {
        return when (licenseUrl) {
            "http://www.apache.org/licenses/LICENSE-2.0.txt" -> "Apache License v2.0"
            else -> null
        }
    }

    private fun findValidLicense(licensesFromJson: List<LibraryFromJson.LicenseFromJson>): LibraryFromJson.LicenseFromJson? {
        return licensesFromJson.firstOrNull {
            it.license != null && it.licenseUrl != null
        }
    }

    private fun readLicensesFromAssets(): List<LibraryFromJson> {
        val gson = Gson()
        val reader = context.assets.open("open_source_licenses.json").bufferedReader()
        val listType = object : TypeToken<List<LibraryFromJson>>() {}.getType()
        return reader.use { gson.fromJson(it, listType) }
    }
}
