/*
 * Implements WebAppUrlAuthenticator around the given authentication provider.
 */
package app.webapp

import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

class WebAppUrlAuthenticatorImpl(private val authenticationProvider: GenesisAuthenticationProvider) : WebAppUrlAuthenticator
