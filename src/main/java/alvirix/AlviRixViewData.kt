package alvirix

/**
 * Every field keeps its default until setAlviRix supplies slides.
 */
data class AlviRixViewData(
    val adapter: SlidesPagerAdapter? = null,
    val nextButtonOnClick: (() -> Unit)? = null,
    val closeButtonOnClick: (() -> Unit)? = null,
    val backButtonOnClick: (() -> Unit)? = null,
    val buttonText: String? = null,
    val isBackButtonVisible: Boolean = false
)
