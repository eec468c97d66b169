/*
 * Runs both screens against model services and checks what the screens show. The reply appears
 * with its ** markers stripped. A failed connection shows the error message, and an empty reply
 * shows the nothing-found message. The last test runs its own HTTP server, which holds each reply
 * until the test has seen the pending message.
 */
package com.soldavia.ezrank_keywordresearchtool

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Semaphore
import org.junit.Test

class ModelRequestTest : AppTest() {
    @Test
    fun keywordResearchShowsTheModelsReplyWithoutAsterisks() {
        open("Keyword Research")
        type(1, "Italy")
        // With only the country filled, Search stays disabled; it needs the keyword field, index
        // 0.
        rule.onNodeWithText("Search").assertIsNotEnabled()
        type(0, "coffee")
        rule.onNodeWithText("Search").assertIsEnabled().performClick()
        // StandInModelService answers each numbered prompt item as "N. **Item** for coffee in
        // Italy", with the bold words of the prompt's first line joined by " in ". The screen
        // shows it as "1. Search Volume for coffee in Italy".
        waitForText("1. Search Volume for coffee in Italy\n2. Related Keywords for coffee in Italy\n")
        rule.onNodeWithText("7. Country-Specific Data for coffee in Italy", substring = true).assertExists()
    }

    @Test
    fun topicIdeasShowTheModelsReplyWithoutAsterisks() {
        open("Topic Ideas")
        rule.onNodeWithText("Generate Ideas").assertIsNotEnabled()
        type(0, "tea")
        rule.onNodeWithText("Generate Ideas").performClick()
        waitForText("1. Topic Ideas for tea\n2. Related Topic Ideas for tea\n3. Common Questions for tea")
    }

    @Test
    fun aFailedRequestShowsTheError() {
        // Nothing listens on port 1 of loopback, so the connection is refused. Setting the
        // property after launch still takes effect because it is read for each request.
        System.setProperty("generativeai.endpoint", "http://127.0.0.1:1")
        open("Topic Ideas")
        type(0, "tea")
        rule.onNodeWithText("Generate Ideas").performClick()
        waitForText("Error: Connection refused")
    }

    @Test
    fun aReplyWithNoTextShowsThatNothingWasFound() {
        // The semaphore starts with zero permits, so each handler call blocks in acquire until the
        // test releases one. This keeps the request open while the pending text is checked.
        val replies = Semaphore(0)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            replies.acquire()
            // An empty candidates array makes GenerateContentResponse.text null, since there is no
            // first candidate to read parts from.
            val body = """{"candidates":[]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("generativeai.endpoint", "http://127.0.0.1:${server.address.port}")
        // Each row is a List of four strings, which Kotlin destructures through component1 to
        // component4.
        for ((title, button, pending, nothingFound) in listOf(
            listOf("Keyword Research", "Search", "Searching for 'coffee' in ''...", "No data found for 'coffee' in ''."),
            listOf("Topic Ideas", "Generate Ideas", "Generating topic ideas for 'coffee'...", "No topic ideas found for 'coffee'.")
        )) {
            open(title)
            type(0, "coffee")
            rule.onNodeWithText(button).performClick()
            rule.onNodeWithText(pending).assertExists()
            replies.release()
            waitForText(nothingFound)
            // Going back to the start route lets the next iteration open the other screen by its
            // label.
            back()
        }
        server.stop(0)
    }
}
