package analytics

/**
 * Holds the analytics service that user properties go to.
 */
interface AnalyticsConsumer
