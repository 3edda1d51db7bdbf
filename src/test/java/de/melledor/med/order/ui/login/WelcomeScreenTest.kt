/*
 * Starts the welcome screen under Robolectric, with ServerRule's stub server as the backend, and
 * checks that the country list loaded by its view model includes Austria and Switzerland.
 */
package de.melledor.med.order.ui.login

import de.melledor.med.order.AppRun
import org.junit.Assert.assertTrue
import de.melledor.med.order.ServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelcomeScreenTest {
    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun listsTheCountriesTheBackendServes() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // countryList stays null until the load finishes, so this wait must come before the
        // non-null read on the next line.
        AppRun.waitUntil { activity.welcomeViewModel.uiState.countryList != null }
        val names = activity.welcomeViewModel.uiState.countryList!!.map { it.countryName }
        assertTrue(names.toString(), names.containsAll(listOf("Austria", "Switzerland")))
        println(AppRun.screenText(activity))
    }
}
