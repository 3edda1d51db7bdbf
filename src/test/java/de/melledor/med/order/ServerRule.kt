package de.melledor.med.order

import org.junit.rules.ExternalResource
import server.StubServer

/** The server stand-in, listening where the app's settings point, for the length of each test. */
class ServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
    }

    override fun after() = server.stop()
}
