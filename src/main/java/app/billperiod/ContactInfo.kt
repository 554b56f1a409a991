/*
 * Holds a contact description together with a list of styled substrings.
 */
package app.billperiod

import nz.co.brarora.appcommons.ui.StyledString

data class ContactInfo(val description: String, val descriptionSubstrings: List<StyledString>)
