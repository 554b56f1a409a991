/*
 * Runs a slide-based onboarding screen. setAlviRix wraps each slide in a fragment and stores the
 * pager adapter and button callbacks in viewDataState. onPageSelected then tracks the position and
 * recomputes the button text and back-button visibility. setAlviRix must run before onPageSelected
 * or any button callback, since both read fragmentList. Finishing on the last slide, or closing,
 * writes a flag through UpdateFlagRepository.
 */
package alvirix

import androidx.appcompat.app.AppCompatActivity
import errors.ApiError as ErrorMessage
import app.ui.support.MutableNonNullLiveData
import app.ui.util.ModelResult
import io.reactivex.Scheduler
import nz.co.brarora.appcommons.ui.alvirix.ExitButtonAction
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.brarora.appcommons.ui.alvirix.repo.UpdateFlag
import resources.R
import app.setters.AlviRixFragment
import updateflag.UpdateFlagRepository

internal class AlviRixPresenterImpl(
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler,
    private val updateFlagRepository: UpdateFlagRepository
) : AlviRixPresenter() {

    /**
     * Assigned in setAlviRix; isLastSlide and the button callbacks throw if they run
     * before it.
     */
    private lateinit var fragmentList: List<AlviRixFragment>
    private var exitButtonTitle: String? = null
    private var currentPosition = 0

    private fun isFirstSlide() = currentPosition == 0
    /**
     * With three slides the last index is 2; an empty list would compare against -1, but
     * setAlviRix closes the screen in that case.
     */
    private fun isLastSlide() = currentPosition == fragmentList.size - 1

    override fun getViewData(): AlviRixViewData {
        return viewDataState.value
    }

    override fun setAlviRix(activity: AppCompatActivity, alviRix: AlviRix?) {
        // A null AlviRix or null slides both give an empty list, which closes the screen and
        // leaves viewDataState untouched.
        fragmentList = alviRix?.slides?.map { AlviRixFragment.newInstance(it) } ?: emptyList()
        if (fragmentList.isEmpty()) {
            view?.closeScreen()
        } else {
            // Both hold only when there is exactly one slide, so there is nowhere to go back to.
            if (isFirstSlide() && isLastSlide()) {
                view?.hideBackButton()
            }
            val exitButton = alviRix?.exitButton
            exitButtonTitle = exitButton?.title
            viewDataState.value = viewDataState.value.copy(
                adapter = SlidesPagerAdapter(activity, fragmentList),
                nextButtonOnClick = {
                    if (isLastSlide()) {
                        markOnboardingSeen()
                        // Only a NAVIGATION action passes its target; any other action, or no exit
                        // button, navigates with null.
                        val target = if (exitButton?.action == ExitButtonAction.NAVIGATION) {
                            exitButton.target
                        } else {
                            null
                        }
                        view?.navigateToExit(target)
                    } else {
                        view?.showNextSlide()
                    }
                },
                closeButtonOnClick = {
                    view?.closeScreen()
                    markOnboardingSeen()
                },
                backButtonOnClick = {
                    view?.goToPreviousSlide()
                },
                buttonText = activity.getString(R.string.confirm)
            )
        }
    }

    override fun onPageSelected(activity: AppCompatActivity, position: Int) {
        currentPosition = position
        viewDataState.value = viewDataState.value.copy(
            buttonText = if (isLastSlide()) {
                // On the last slide the exit button's own title is used, falling back to the
                // confirm string when it has none.
                exitButtonTitle ?: activity.getString(R.string.confirm)
            } else {
                activity.getString(R.string.confirm)
            },
            isBackButtonVisible = !isFirstSlide()
        )
    }

    /**
     * Starts from the all-default AlviRixViewData, so getViewData returns non-null data even
     * before setAlviRix.
     */
    val viewDataState = MutableNonNullLiveData(AlviRixViewData())

    private fun markOnboardingSeen() {
        view?.showLoading(true)
        // The work runs on the computation scheduler and is observed on the rendering scheduler.
        // Loading stays visible until one of the two handlers below hides it.
        addDisposable(
            updateFlagRepository.updateFlag(UpdateFlag("eiq2OnboardingSeen"))
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe(::onUpdateResult, ::onUpdateError)
        )
    }

    private fun onUpdateResult(result: ModelResult<Unit>) {
        view?.showLoading(false)
        // A result that arrives but reports failure shows its own error; a thrown error shows the
        // generic empty-state message instead.
        if (!result.isSuccess) {
            view?.showError(result.error)
        }
    }

    private fun onUpdateError(error: Throwable) {
        view?.showLoading(false)
        view?.showError(ErrorMessage.EmptyStateMessage)
    }

    override fun onViewAttached() {
    }
}
