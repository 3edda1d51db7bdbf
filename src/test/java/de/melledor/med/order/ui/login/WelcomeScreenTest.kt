package de.melledor.med.order.ui.login

import de.melledor.med.order.AppRun
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class WelcomeScreenTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun listsTheCountriesTheBackendServes() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        AppRun.waitUntil { activity.welcomeViewModel.uiState.countryList != null }
        val names = activity.welcomeViewModel.uiState.countryList!!.map { it.countryName }
        assertTrue(names.toString(), names.containsAll(listOf("Austria", "Switzerland")))
        println(AppRun.screenText(activity))
    }
}
