// Stand-in for the Google AI client SDK's GenerativeModel, which no registry here serves: only the
// members that the view models call. It sends the generateContent request as JSON over HTTP to the
// model service's REST endpoint, set by the system property "generativeai.endpoint".
package com.google.ai.client.generativeai

import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.GenerateContentResponse
import com.google.ai.client.generativeai.type.GenerationConfig
import com.google.ai.client.generativeai.type.SafetySetting
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class GenerativeModel(
    val modelName: String,
    val apiKey: String,
    val generationConfig: GenerationConfig? = null,
    val safetySettings: List<SafetySetting>? = null,
) {
    suspend fun generateContent(vararg prompt: Content): GenerateContentResponse = withContext(Dispatchers.IO) {
        val request = JSONObject()
            .put("contents", JSONArray(prompt.map { content ->
                JSONObject().put("role", content.role)
                    .put("parts", JSONArray(content.texts.map { JSONObject().put("text", it) }))
            }))
            .put("generationConfig", generationConfig?.let {
                JSONObject().put("temperature", it.temperature).put("topK", it.topK)
                    .put("topP", it.topP).put("maxOutputTokens", it.maxOutputTokens)
            })
            .put("safetySettings", safetySettings?.let { settings ->
                JSONArray(settings.map {
                    JSONObject().put("category", "HARM_CATEGORY_${it.harmCategory}")
                        .put("threshold", "BLOCK_${it.threshold}")
                })
            })
        // Unlike the public SDK, this stub takes its base URL from a system property on every
        // call.
        val endpoint = System.getProperty("generativeai.endpoint", "https://generativelanguage.googleapis.com")
        val connection = URL("$endpoint/v1beta/models/$modelName:generateContent").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("x-goog-api-key", apiKey)
            connection.outputStream.use { it.write(request.toString().toByteArray()) }
            if (connection.responseCode !in 200..299) {
                val error = JSONObject(connection.errorStream.bufferedReader().readText())
                // A non-2xx reply throws a plain IOException with the service's message, where the
                // public SDK throws its own GoogleGenerativeAIException types.
                throw IOException(error.getJSONObject("error").getString("message"))
            }
            GenerateContentResponse(JSONObject(connection.inputStream.bufferedReader().readText()))
        } finally {
            connection.disconnect()
        }
    }
}
