/*
 * Immutable display state for one selected usage value, located by index.
 */
package usage

data class SelectedValueViewModel(
    val index: Int,
    val title: String,
    val subtitle: String?,
    val header: String,
    val hasTortaNo: Boolean,
    val displayValue: String,
    val usePowerUnits: Boolean
)
