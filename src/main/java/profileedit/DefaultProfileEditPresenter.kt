/*
 * Saves a profile edit through the repository and shows the loading, success and error states on
 * the rendering scheduler. saveEntry keeps the entry so that resubmit can send it again. Each save
 * subscription is registered with addDisposable.
 */
package profileedit

import app.userprofile.EditProfileRepository
import io.reactivex.Scheduler
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

class DefaultProfileEditPresenter(
    private val repository: EditProfileRepository,
    private val renderingScheduler: Scheduler
) : ProfileEditPresenter() {

    /**
     * Set only in saveEntry. Because it is lateinit, calling resubmit before any save throws.
     */
    private lateinit var updateEntry: UserProfile.EditEntry

    override fun onViewAttached() {
        view?.showEditForm()
    }

    override fun saveEntry(entry: UserProfile.EditEntry) {
        updateEntry = entry

        view?.showLoading(true)
        view?.showError(null)
        addDisposable(
            repository.saveEntry(entry)
                .observeOn(renderingScheduler)
                .subscribe(
                    { view?.showLoading(false)
                        // A save counts as a success only when the model is non-null and isSuccess
                        // is true. If either fails, the save error is shown.
                        if (it.model != null && it.isSuccess)
                            view?.showSaveSuccess()
                        else
                            view?.showSaveError()
                    },
                    {
                        view?.showLoading(false)
                        view?.showSaveError()
                    }
                )
        )
    }

    override fun resubmit() {
        saveEntry(updateEntry)
    }
}
