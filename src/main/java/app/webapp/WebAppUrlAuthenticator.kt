package app.webapp

/**
 * Signs web-app URLs for the current session before they are opened. The launcher holds one and
 * opens URLs as they are given.
 */
interface WebAppUrlAuthenticator
