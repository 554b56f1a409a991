/*
 * Declares a BaseViewModel that also exposes a PageModel.
 */
package app.viewmodel

import app.base.BaseViewModel
import app.model.PageModel

interface ModelProvider : BaseViewModel {
    val model: PageModel
}
