/*
 * Supplies B2C configuration values, and the data source reads getClientId when it builds token
 * requests.
 */
package auth.b2c

interface B2CClientProvider {
  fun getAuthorityUrl(): String
  fun getScope(): String
  fun getClientId(): String
}
