/*
 * A fragment with no behaviour of its own beyond ErrorStateFragment.
 */
package app.eldevo

import app.ui.ErrorStateFragment

class PlaceholderFragment : ErrorStateFragment()
