package app.dependency

import javax.inject.Inject

/**
 * Injected into the home move done screen, which reads nothing from it.
 */
class AlraVoRDDependency @Inject constructor()
