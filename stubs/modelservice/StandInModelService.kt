// Stand-in for the generative model service (a large language model, which nothing here can run).
// It listens on 127.0.0.1 and answers generateContent in the service's JSON shape, with a reply that
// it computes from the prompt: one line for each numbered item, about the words that the prompt's
// first line sets in bold. A request it can't read gets HTTP 400.
package modelservice

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StandInModelService : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The value for the system property "generativeai.endpoint". */
    val endpoint get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val (status, body) = try {
                val request = JSONObject(exchange.requestBody.bufferedReader().readText())
                val prompt = request.getJSONArray("contents").getJSONObject(0)
                    .getJSONArray("parts").getJSONObject(0).getString("text")
                val part = JSONObject().put("text", reply(prompt))
                val content = JSONObject().put("role", "model").put("parts", JSONArray().put(part))
                200 to JSONObject().put("candidates", JSONArray().put(JSONObject().put("content", content)))
            } catch (e: JSONException) {
                400 to JSONObject().put("error", JSONObject().put("code", 400).put("message", "Invalid request: ${e.message}"))
            }
            val bytes = body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun reply(prompt: String): String {
        val lines = prompt.lines()
        val subjects = Regex("""\*\*(.+?)\*\*""").findAll(lines.first()).joinToString(" in ") { it.groupValues[1] }
        return lines.mapNotNull { Regex("""^(\d+)\. \*\*(.+?)\*\*""").find(it) }
            .joinToString("\n") { "${it.groupValues[1]}. **${it.groupValues[2]}** for $subjects" }
    }

    override fun close() = server.stop(0)
}
