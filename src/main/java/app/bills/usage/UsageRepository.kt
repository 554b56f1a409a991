/*
 * Makes the repository type a plain UsageSource with no extra members.
 */
package app.bills.usage

interface UsageRepository : UsageSource
