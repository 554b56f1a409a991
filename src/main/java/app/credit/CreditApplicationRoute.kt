package app.credit

/**
 * The route to a credit application, which NbaViewModel names but never builds.
 */
class CreditApplicationRoute
