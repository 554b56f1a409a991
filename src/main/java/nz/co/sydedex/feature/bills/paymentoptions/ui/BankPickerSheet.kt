/*
 * Bottom sheet that lists bank names and reports the one picked. show builds it with the
 * application context, registers the caller's callback on the adapter, gives the adapter the list
 * and adds the sheet to the activity's fragment manager. inflateContent later places that same
 * adapter in a vertical list with dividers. Tapping a row calls the callback with its position and
 * name and then dismisses the sheet. selectBank marks a row and calls the callback without
 * dismissing.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.ui.SupplyPointAdapter
import core.R
import app.popup.ActionBottomSheet

class BankPickerSheet : ActionBottomSheet {
    /**
     * No-argument form that the fragment framework needs to recreate the sheet; an instance built
     * this way has no banks or listener set.
     */
    constructor() : super()
    constructor(context: Context) :
        super(context, R.string.issuer_sheet_header, R.string.recurring_payment_modal_cta)

    companion object {
        fun show(
            activity: FragmentActivity,
            banks: List<String>,
            onItemClickListener: (Int, String) -> Unit
        ): BankPickerSheet {
            val bankSheet = BankPickerSheet(activity.applicationContext).apply {
                setBankListener(onItemClickListener)
                setBanks(banks)
            }

            bankSheet.show(activity.supportFragmentManager, "bottom_sheet")

            return bankSheet
        }
    }

    private lateinit var banks: List<String>
    private lateinit var recyclerView: RecyclerView
    /**
     * Created when the sheet is constructed, so setBanks and setBankListener can run before any
     * view exists; inflateContent attaches this same instance.
     */
    private var adapter: SupplyPointAdapter = SupplyPointAdapter()

    /**
     * Kept for selectBank; row taps use the copy of the listener held by the adapter instead.
     */
    private var bankSelectedListener: ((Int, String) -> Unit)? = null

    private fun setBanks(banks: List<String>) {
        this.banks = banks
        adapter.setSupplyPoints(banks)
    }

    private fun setBankListener(listener: (Int, String) -> Unit) {
        bankSelectedListener = listener

        adapter.apply {
            setOnItemSelectedListener { position, bank ->
                listener.invoke(position, bank)
                dismiss()
            }
        }
    }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        recyclerView =
            inflater.inflate(R.layout.layout_supply_point_recycler_view, container).findViewById(
                R.id.recycler_view)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@BankPickerSheet.context)
            addItemDecoration(DividerItemDecoration(this@BankPickerSheet.context, LinearLayoutManager.VERTICAL))
            adapter = this@BankPickerSheet.adapter
        }
    }

    fun selectBank(selectedPosition: Int) {
        adapter.selectedPosition = selectedPosition
        adapter.notifyDataSetChanged()
        // The position must lie within banks, or the list lookup throws; the sheet stays open.
        bankSelectedListener?.invoke(selectedPosition, banks[selectedPosition])
    }

    override fun show(fm: FragmentManager, tag: String?) {
        // Flushes queued transactions first so that a sheet added just before can be found by its
        // tag; if such a sheet exists or this one is already added, the call does nothing.
        fm.executePendingTransactions()
        if (isAdded || fm.findFragmentByTag(tag) != null) {
            return
        }

        fm.beginTransaction().run {
            add(this@BankPickerSheet, tag)
            // Permits adding after the activity has saved its state, but the addition can be lost
            // if that state is later restored.
            commitAllowingStateLoss()
        }
    }
}
