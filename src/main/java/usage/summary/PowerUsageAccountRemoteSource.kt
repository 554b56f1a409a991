/*
 * Remote-side marker type for PowerUsageAccountSource, adding no members.
 */
package usage.summary

interface PowerUsageAccountRemoteSource : PowerUsageAccountSource
