/*
 * Pairs a license name with its non-null URL.
 */
package app.licenses.model

data class License(val name: String, val licenseUrl: String)
