/*
 * Exposes a primary and a secondary label string together.
 */
package app.labels

interface LabelPair {
	val primary: String
	val secondary: String
}
