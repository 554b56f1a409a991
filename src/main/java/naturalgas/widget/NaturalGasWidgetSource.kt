package naturalgas.widget

/**
 * The advanced natural gas widget as its presenter reads it; the same contract as the remote source.
 */
interface NaturalGasWidgetSource : NaturalGasWidgetRemoteSource
