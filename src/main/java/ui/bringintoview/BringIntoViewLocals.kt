package ui.bringintoview

import j1.e_2

/**
 * The default factory yields null, so readers must handle a missing requester.
 */
val LocalBringIntoViewRequester = e_2.a<BringIntoViewRequester?> { null }
