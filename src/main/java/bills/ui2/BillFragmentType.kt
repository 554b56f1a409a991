/*
 * The two kinds of child screen that BillFragmentContainer can show.
 */
package bills.ui2

enum class BillFragmentType {
    NPA_FRAGMENT,
    PPD_FRAGMENT
}
