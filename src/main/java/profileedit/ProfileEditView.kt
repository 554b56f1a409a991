/*
 * View callbacks that show the profile edit form and the result of a save.
 */
package profileedit

import app.presenter.PresenterView

interface ProfileEditView : PresenterView {
    fun showEditForm()
    fun showSaveSuccess()
    fun showSaveError()
}
