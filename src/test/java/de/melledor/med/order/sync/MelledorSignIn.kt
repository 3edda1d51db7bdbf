package de.melledor.med.order.sync

import android.content.Intent
import android.net.Uri
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.order.AppRun
import de.melledor.med.order.ui.login.WelcomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** Signing in with Melledor ID (a commerce customer) from the welcome screen, privacy policy accepted: the home screen. */
object MelledorSignIn {
    fun openMenu(server: StubServer, email: String = "ann@clinic.example"): MenuActivity {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val model = controller.get().welcomeViewModel
        AppRun.waitUntil { model.uiState.countryList != null }
        model.updateState(model.uiState.copy(selectedCountry = model.uiState.countryList!!.first { it.melledorIdData != null }))
        // the sign-in page's redirect back to the app, as the browser follows it
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.signIn("DE", email, "orderapp://authorize"))))
        var next: Intent? = null
        AppRun.waitUntil { shadowOf(controller.get()).nextStartedActivity?.also { next = it } != null }
        // the menu starts with FLAG_ACTIVITY_CLEAR_TASK: the welcome screen goes
        controller.pause().stop().destroy()
        val menu = Robolectric.buildActivity(MenuActivity::class.java, next).create().get()
        LegalInfoStorage(menu).policyStore.setAccepted(true)
        return Robolectric.buildActivity(MenuActivity::class.java, next).setup().get()
    }
}
