/*
 * Library entry as read from JSON, with one nested record per license.
 */
package app.licenses.model

data class LibraryFromJson(
    val licenses: List<LicenseFromJson>,
    val developers: List<String>,
    val year: String?,
    val project: String,
    val description: String?,
    val version: String?,
    val url: String?
) {
    /**
     * Lists every constructor property in declaration order.
     */
    override fun toString(): String {
        return "LibraryFromJson(licenses=$licenses, developers=$developers, year=$year, project=$project, description=$description, version=$version, url=$url)"
    }

    data class LicenseFromJson(
        val license: String?,
        @com.google.gson.annotations.SerializedName("license_url") val licenseUrl: String?
    )
}
