package app.viewholder

import app.accountoverview.AccountOverviewDataSource
import app.accountoverview.AccountOverviewSwitchDataObject
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ViewRelay : AccountOverviewDataSource {

    private var currentSwitchData: AccountOverviewSwitchDataObject? = null

    /**
     * A PublishSubject replays nothing, so subscribers only see items emitted after they
     * subscribe.
     */
    private val switchDataSubject = PublishSubject.create<AccountOverviewSwitchDataObject>()

    override val switchData: AccountOverviewSwitchDataObject?
        get() = currentSwitchData

    // Emits the current data right away if present, otherwise falls back to the subject.
    override fun observeSwitchData(): Observable<AccountOverviewSwitchDataObject> {
        // Chosen when called; later changes to currentSwitchData don't affect an existing subscriber.
        return currentSwitchData?.let {
            Observable.just(it)
        } ?: switchDataSubject
    }
}
