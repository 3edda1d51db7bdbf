/*
 * Runs the first load by delegating to checkDataAndNavigateUserToProperPlace.
 */
package de.melledor.med.order.ui.login

internal suspend fun WelcomeViewModel.runInitialLoad() {

    checkDataAndNavigateUserToProperPlace()

}
