package app.usage.presenter

/**
 * Where newly loaded usage entries go on the chart: replacing what is shown (NO), or added
 * before (LEFT) or after (RIGHT) it.
 */
enum class AppendMode {
    NO,
    LEFT,
    RIGHT,
}
