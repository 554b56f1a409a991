/*
 * Maps both kinds of system status notice onto one MaintenanceViewInfo shape, so either can be
 * shown the same way.
 */
package nz.co.sydedex.maintenance.domain.model

fun SystemStatusModel.MandatoryUpdate.mandatoryUpdateToViewInfo(): MaintenanceViewInfo {
    val action = MaintenanceViewInfo.Action(
        title = this.buttonTitle,
        isShown = this.showUpdateButton,
        url = this.updateUrl,
    )
    // Update notices carry no timestamp, and the button list always holds this one action, even
    // when it is hidden.
    return MaintenanceViewInfo(
        title = this.title,
        description = this.description,
        buttonActions = arrayListOf(action),
        imgUrl = this.imgUrl,
        timestamp = null,
    )
}

fun SystemStatusModel.Outage.outageToViewInfo(): MaintenanceViewInfo {
    // Null actions become an empty list; subTitle fills the description.
    val mappedActions = this.actions?.map { action ->
        MaintenanceViewInfo.Action(
            title = action.title,
            isShown = action.isShown,
            url = action.url,
        )
    } ?: emptyList()

    return MaintenanceViewInfo(
        title = this.title,
        description = this.subTitle,
        buttonActions = mappedActions,
        imgUrl = this.imgUrl,
        timestamp = this.timestamp,
    )
}
