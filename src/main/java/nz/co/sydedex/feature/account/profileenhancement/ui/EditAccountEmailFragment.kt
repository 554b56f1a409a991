/*
 * Lets the user replace an email address. Each edit of the field is checked against Android's
 * email pattern and against the current address from the arguments, and the submit button is
 * enabled only when both checks pass. Submitting or retrying passes the field text to the view
 * model's updateEmail. The view model's state is collected while the view is STARTED and drives
 * the button's loading state, an error bottom sheet, or finishing the activity. emailId is read
 * only after setupEmailField has attached the text listener, but validation runs only when the
 * text changes.
 */
package nz.co.sydedex.feature.account.profileenhancement.ui

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import databinding.EditAccountEmailBinding
import app.profile2.EditAccountEmailViewModel
import app.state.Result
import app.ui.ErrorStateFragment
import app.ui.support.setMargins
import androidx.core.widget.doAfterTextChanged
import app.ui.util.hideKeyboard
import app.ui.util.showKeyboard
import errors.ApiError
import res.R.dimen as DimenRes
import res.R.string as StringRes
import javax.inject.Inject
import kotlinx.coroutines.launch
import nz.co.brarora.appcommons.ui.dashboardredesign.ActionBottomSheet

class EditAccountEmailFragment : ErrorStateFragment() {

    /**
     * Injected factory used by the lazy viewModels delegate, so it must be set before viewModel is
     * first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: EditAccountEmailBinding
    /**
     * Current address from the arguments, compared in validateEmail; while it is null, no entered
     * text counts as unchanged.
     */
    private var emailId: String? = null

    private val viewModel: EditAccountEmailViewModel by viewModels { viewModelFactory }

    companion object {

        /**
         * Stores the address under "emailID", the key read back in onViewCreated; a null address
         * is allowed.
         */
        fun newInstance(emailId: String?): EditAccountEmailFragment {
            return EditAccountEmailFragment().apply {
                arguments = Bundle().apply { putString("emailID", emailId) }
            }
        }
    }

    //region Fragment Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        binding = EditAccountEmailBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        binding.editEmailInput.hideKeyboard()
        super.onDestroy()
    }
    //endregion

    override fun onError(error: ApiError?) {
        // A null error clears nothing and shows nothing. A non-null error shows the retry sheet
        // only while the fragment is attached to an activity.
        error?.let {
            val activity = activity ?: return
            ActionBottomSheet.show(
                activity,
                StringRes.technicalError,
                StringRes.emailRetryDesc,
                StringRes.retry,
                ::onRetryNowClicked
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEmailField()
        emailId = arguments?.getString("emailID", null)
        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return, so state is not rendered to a stopped view.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    when (it) {
                        is Result.Success -> {
                            // Success is treated as a request in progress: the button keeps its
                            // loading state and any error is cleared.
                            showLoading(true)
                            onError(null)
                        }

                        is Result.Content -> {
                            showLoading(false)
                            onError(null)
                            // Content ends the flow: loading stops and the whole activity
                            // finishes.
                            closeScreen()
                        }

                        is Result.Failure<*> -> {
                            showLoading(false)
                            // Failure's errorType is passed on, so a non-null type opens the retry
                            // sheet.
                            onError(it.errorType)
                        }

                        is Result.Empty -> Unit
                    }
                }
            }
        }
        // Sends the raw field text; the button is enabled only after the latest validation passed.
        binding.submitButton.setOnClickListener {
            viewModel.updateEmail(binding.editEmailInput.text.toString())
        }
    }

    override fun showLoading(loading: Boolean) {
        binding.submitButton.setLoading(loading)
    }

    /**
     * Retry resubmits whatever the field holds at tap time, not the text of the failed attempt.
     */
    private fun onRetryNowClicked() {
        viewModel.updateEmail(binding.editEmailInput.text.toString())
    }

    private fun setupEmailField() {
        binding.editEmailInput.requestFocus()
        binding.editEmailInput.showKeyboard()
        // Starts disabled, because validation waits for the first text change.
        binding.submitButton.isEnabled = false
        binding.editEmailInput.doAfterTextChanged {
            validateEmail(it.toString())
        }
    }

    private fun showEmailError(errorMessage: String?) {
        binding.editEmailInput.setError(errorMessage)
    }

    private fun validateEmail(enteredEmail: String) {
        val validEmail = isValidEmail(enteredEmail)
        when {
            !validEmail -> {
                // While an error is shown, the note gets the noteMargin right margin, and it
                // returns to 0 once the text is accepted.
                binding.note.setMargins(
                    rightMargin = resources.getDimensionPixelSize(DimenRes.noteMargin)
                )
                showEmailError(resources.getString(StringRes.emailInvalid))
                binding.submitButton.isEnabled = false
            }

            enteredEmail == emailId -> {
                binding.note.setMargins(
                    rightMargin = resources.getDimensionPixelSize(DimenRes.noteMargin)
                )
                showEmailError(resources.getString(StringRes.emailUnchanged))
                binding.submitButton.isEnabled = false
            }

            else -> {
                binding.note.setMargins(rightMargin = 0)
                // Passing null removes the field's error indicator.
                showEmailError(null)
                binding.submitButton.isEnabled = true
            }
        }
    }

    private fun isValidEmail(enteredEmail: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(enteredEmail).matches()
    }

    private fun closeScreen() {
        // Hides the keyboard before the activity finishes.
        binding.editEmailInput.hideKeyboard()
        activity?.finish()
    }

}
