package app.billing.ui

import nz.co.brarora.appcommons.ui.StyledString

/**
 * One term the user must accept. [isSelected] is changed in place by the presenters when the row
 * is tapped.
 */
class TermsViewModel(
    val description: String,
    val termsAndConditionsSubstrings: List<StyledString>,
    var isSelected: Boolean,
)

/** The term's text with its styled substrings put in place of the placeholders. */
fun buildTermsText(context: android.content.Context, description: String, substrings: List<StyledString>): CharSequence? =
    app.markup.SpannedTextBuilder(context).useDefaultCategories()
        .buildText(nz.co.brarora.appcommons.ui.StyledText(description, substrings))
