/*
 * Loads the account once on creation and again on each loadAccount call, publishing progress to
 * accountState: Success first, then Content holding the account or Failure holding an error.
 */
package nz.co.sydedex.feature.account.profile.account.ui

import app.account.AccountSource
import errors.ApiError
import io.reactivex.Scheduler
import app.state.BaseViewModel
import app.state.emptyState
import app.state.setContent
import app.state.setFailure
import app.state.setSuccess
import nz.co.sydedex.feature.account.profile.account.domain.Account

class AccountViewModel(
    private val repository: AccountSource,
    private val renderingScheduler: Scheduler
) : BaseViewModel() {

    val accountState = emptyState<AccountScreenState>()

    data class AccountScreenState(
        val account: Account? = null
    )

    init {
        loadAccount()
    }

    fun loadAccount() {
        accountState.setSuccess()
        // Results are observed on renderingScheduler, so every state update below happens on that
        // scheduler.
        val disposable = repository.readAccount()
            .observeOn(renderingScheduler)
            .subscribe({
                if (it.isSuccess) {
                    accountState.setContent(AccountScreenState(it.model))
                } else {
                    // An unsuccessful response without its own error falls back to EmptyData.
                    accountState.setFailure(it.error ?: ApiError.EmptyData)
                }
            }, {
                // A stream error ignores the throwable and always reports EmptyStateMessage.
                accountState.setFailure(ApiError.EmptyStateMessage)
            })

        // The subscription is handed to BaseViewModel's addDisposable, and each retry adds another
        // one.
        addDisposable(disposable)
    }
}
