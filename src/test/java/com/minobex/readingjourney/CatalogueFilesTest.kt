/*
 * Checks every file path named in the catalogue JSON against the test backend and fails with the
 * list of paths that did not answer 200.
 */
package com.minobex.readingjourney

import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class CatalogueFilesTest {

    /** Every cover, banner, ad, video and page the catalogue names is served by the backend stand-in. */
    @Test
    fun everyFileTheCatalogueNamesIsServed() {
        // Read from the test classpath; !! fails at once if catalogue.json is absent.
        val catalogue = BackendServer::class.java.getResource("/catalogue.json")!!.readText()
        // "\"/files/cover/a.png?w=2\"" yields "/files/cover/a.png". The sorted set requests each
        // path once and keeps the failure list in a stable order.
        val paths = Regex("\"(/files/[^\"?]+)").findAll(catalogue).map { it.groupValues[1] }.toSortedSet()
        val missing = paths.filter { path ->
            val connection = URL(TestBackend.server.baseUrl() + path).openConnection() as HttpURLConnection
            // Disconnected after reading the code so each check frees its connection.
            connection.responseCode.also { connection.disconnect() } != 200
        }
        // Comparing with an empty list puts the missing paths in the failure message.
        assertEquals(emptyList<String>(), missing)
    }
}
