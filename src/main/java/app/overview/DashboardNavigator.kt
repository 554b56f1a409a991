package app.overview

/**
 * The dashboard's navigator. Its actions are declared by the dashboard's other navigators.
 */
interface DashboardNavigator {
}
