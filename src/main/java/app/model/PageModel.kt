package app.model

/**
 * The model of a page, as exposed by [app.viewmodel.ModelProvider].
 */
interface PageModel
