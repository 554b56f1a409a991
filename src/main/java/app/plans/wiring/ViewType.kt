/*
 * Row kinds whose ordinals serve as the adapter's RecyclerView view types.
 */
package app.plans.wiring

enum class ViewType {
    HEADER,
    TRANSACTION,
    MORE_BILL_INSIGHT,
    END_OF_LIST,
    LOADING,
    LOADING_ERROR,
    RESET_FILTER
}
