/*
 * Declares one callback for navigating to meter-read submission.
 */
package app.refresh

interface Refreshable {

  fun navigateToSubmitMeterRead()
}
