// Stand-in for the Google AI client SDK's request and reply types, which no registry here serves:
// only the members that the view models and GenerativeModel use.
package com.google.ai.client.generativeai.type

import org.json.JSONObject

enum class HarmCategory { HARASSMENT, HATE_SPEECH, SEXUALLY_EXPLICIT, DANGEROUS_CONTENT }

enum class BlockThreshold { MEDIUM_AND_ABOVE }

class SafetySetting(val harmCategory: HarmCategory, val threshold: BlockThreshold)

class Content(val role: String, val texts: List<String>) {
    class Builder {
        val texts = mutableListOf<String>()

        fun text(text: String) {
            texts += text
        }
    }
}

fun content(role: String = "user", init: Content.Builder.() -> Unit) = Content(role, Content.Builder().apply(init).texts)

class GenerationConfig {
    var temperature: Float? = null
    var topK: Int? = null
    var topP: Float? = null
    var maxOutputTokens: Int? = null
}

fun generationConfig(init: GenerationConfig.() -> Unit) = GenerationConfig().apply(init)

/** The text parts of the first candidate, joined; null when the reply carries no text. */
class GenerateContentResponse(json: JSONObject) {
    val text: String? = json.optJSONArray("candidates")?.optJSONObject(0)?.optJSONObject("content")
        ?.optJSONArray("parts")?.let { parts -> (0 until parts.length()).mapNotNull { parts.getJSONObject(it).optString("text", null) } }
        ?.takeIf { it.isNotEmpty() }?.joinToString("")
}
