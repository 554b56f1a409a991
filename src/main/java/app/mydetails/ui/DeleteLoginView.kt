/*
 * Marker view type for the delete-login presenter; adds no members.
 */
package app.mydetails.ui

import app.presenter.PresenterView

interface DeleteLoginView : PresenterView
