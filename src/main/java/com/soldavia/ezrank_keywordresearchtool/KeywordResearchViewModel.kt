/*
 * Turns a keyword and a country into a research prompt, sends it to a generative model, and
 * publishes the outcome as one Compose-observable string. fetchKeywordData starts a coroutine in
 * viewModelScope. It writes a progress message, builds the prompt with
 * generateKeywordResearchPrompt and awaits model.generateContent. It then replaces the message
 * with the reply text, with a fallback when there is no text, or with the exception message. Every
 * step writes _responseText, so a screen reading responseText recomposes at each change.
 */
package com.soldavia.ezrank_keywordresearchtool

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.ai.client.generativeai.GenerativeModel
import com.google.ai.client.generativeai.type.BlockThreshold
import com.google.ai.client.generativeai.type.HarmCategory
import com.google.ai.client.generativeai.type.SafetySetting
import com.google.ai.client.generativeai.type.content
import com.google.ai.client.generativeai.type.generationConfig
import kotlinx.coroutines.launch

class KeywordResearchViewModel : ViewModel() {
    /**
     * Screens see this text until the first fetch, because responseText exposes this same state
     * object read-only.
     */
    private val _responseText = mutableStateOf("Enter keyword and country to start keyword research.")
    val responseText: State<String> = _responseText

    /**
     * Each call launches a new coroutine and cancels none before it, so when calls overlap, the
     * reply that finishes last decides the final text.
     */
    fun fetchKeywordData(keyword: String, country: String) {
        viewModelScope.launch {
            try {
                // This is set before the suspending call so the screen shows progress while the
                // request is pending.
                _responseText.value = "Searching for '$keyword' in '$country'..."

                val prompt = generateKeywordResearchPrompt(keyword, country)

                val response = model.generateContent(content {
                    text(prompt)
                })

                // A reply with null text falls back to a message that repeats both inputs.
                _responseText.value = response.text ?: "No data found for '$keyword' in '$country'."
            } catch (e: Exception) {
                // Any Exception from the request ends here; if its message is null, the template
                // renders "Error: null".
                _responseText.value = "Error: ${e.message}"
            }
        }
    }

    // Function to generate the prompt dynamically
    private fun generateKeywordResearchPrompt(keyword: String, country: String): String {
        // The inputs are inserted as-is, for example keyword "coffee" and country "Italy" give
        // "keyword: **coffee** in the country: **Italy**". trimIndent then strips the shared
        // indentation and the blank first and last lines.
        return """
            Please analyze the following keyword: **$keyword** in the country: **$country**. Provide the following information:
            
            1. **Search Volume**: The average monthly search volume for the keyword in the last 12 months.
            2. **Related Keywords**: Identify at least 5 related keywords that have high search volumes in the same region.
            3. **Trending Keywords**: List 3-5 trending keywords in the same domain that are rapidly gaining search volume.
            4. **Keyword Difficulty**: Assess the SEO difficulty for this keyword (on a scale of 1 to 100).
            5. **Competition Analysis**: Identify how competitive this keyword is for paid search (CPC) and organic search.
            6. **Search Trends Over Time**: Provide a graph or data points showing how the search volume has changed over the past year.
            7. **Country-Specific Data**: Provide additional insights or observations for this keyword in the context of **$country**, including any cultural or market trends that might influence search behavior.
            
           
        """.trimIndent()
    }

    /**
     * With maxOutputTokens at 1000, a full answer to all seven requested sections can be cut
     * short. topP 1 leaves sampling limited only by topK 32 and temperature 0.7.
     */
    private val model = GenerativeModel(
        modelName = "gemini-1.5-flash-001",
        apiKey = "YOUR_API_KEY",
        generationConfig = generationConfig {
            temperature = 0.7f
            topK = 32
            topP = 1f
            maxOutputTokens = 1000
        },
        safetySettings = listOf(
            SafetySetting(HarmCategory.HARASSMENT, BlockThreshold.MEDIUM_AND_ABOVE),
            SafetySetting(HarmCategory.HATE_SPEECH, BlockThreshold.MEDIUM_AND_ABOVE),
            SafetySetting(HarmCategory.SEXUALLY_EXPLICIT, BlockThreshold.MEDIUM_AND_ABOVE),
            SafetySetting(HarmCategory.DANGEROUS_CONTENT, BlockThreshold.MEDIUM_AND_ABOVE),
        )
    )
}
