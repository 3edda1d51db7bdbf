/*
 * Checks that starting the app sets ServiceLocator.instance to the application itself, with its
 * backend API and update delegate in place.
 */
package de.melledor.med.order

import de.melledor.med.mobilescanner.privacy_policy.base.LegalNoticeActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startBuildsTheGraphAndActivitiesGetTheirFields() {
        val app = RuntimeEnvironment.getApplication() as MeditecApplication
        assertSame(app, MeditecApplication.ServiceLocator.instance)
        assertNotNull(app.orderBackendManager.api)
        assertNotNull(app.inAppUpdateDelegate)

        // Only create() runs here, and settingsRepo is already set at that point.
        val activity = Robolectric.buildActivity(LegalNoticeActivity::class.java).create().get()
        assertNotNull(activity.settingsRepo)
    }
}
