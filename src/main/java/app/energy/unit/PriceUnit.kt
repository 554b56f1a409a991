/*
 * Maps a unit key to its symbol; fromKey returns null for unknown keys.
 */
package app.energy.unit

enum class PriceUnit(val id: String, val symbol: String) {

	DOLLAR("dollar", "$"),
	POWER("kwh", "kWh");

	companion object {

		fun fromKey(string: String): PriceUnit? {
			PriceUnit.entries.forEach {
				if (it.id == string) {
					return it
				}
			}
			return null
		}

	}

}
