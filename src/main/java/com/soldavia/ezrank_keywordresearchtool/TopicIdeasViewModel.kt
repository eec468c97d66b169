/*
 * Asks a generative model for topic ideas and common questions about one keyword, and publishes
 * progress, result or error through one Compose state string. fetchTopicIdeas runs in
 * viewModelScope. It writes a progress message, builds the prompt with generateTopicIdeasPrompt,
 * awaits model.generateContent, and then writes the reply, a fallback or the exception text. The
 * model settings match those in KeywordResearchViewModel, but this class builds its own instance.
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

class TopicIdeasViewModel : ViewModel() {
    private val _responseText = mutableStateOf("Enter a keyword to get topic ideas.")
    val responseText: State<String> = _responseText

    /**
     * Overlapping calls each launch their own coroutine and none is cancelled, so the last reply
     * to arrive overwrites the others.
     */
    fun fetchTopicIdeas(keyword: String) {
        viewModelScope.launch {
            try {
                _responseText.value = "Generating topic ideas for '$keyword'..."

                val prompt = generateTopicIdeasPrompt(keyword)

                val response = model.generateContent(content {
                    text(prompt)
                })

                // When the reply carries no text, the fallback names the keyword so the user sees
                // which request came back empty.
                _responseText.value = response.text ?: "No topic ideas found for '$keyword'."

            } catch (e: Exception) {
                // A null exception message shows up as "Error: null".
                _responseText.value = "Error: ${e.message}"
            }
        }
    }

    private fun generateTopicIdeasPrompt(keyword: String): String {
        // The keyword is inserted twice, for example "coffee" becomes "**coffee**" in both the
        // opening line and the first item. Nothing escapes it, so any markdown in the input
        // reaches the model.
        return """
            Please generate topic ideas for the following keyword: **$keyword**.
            
            1. **Topic Ideas**: Provide 5-10 creative and engaging topic ideas related to the keyword **$keyword**.
            2. **Related Topic Ideas**: Suggest at least 5 related topics that would complement or expand on the original keyword.
            3. **Common Questions**: Generate at least 3 questions starting with "What", "Why", "How", and "Top" that users might ask about the keyword.
            
            Make sure the topics and questions are suitable for blog posts, articles, or social media content.
        """.trimIndent()
    }

    /**
     * The 1000-token output cap can cut off a reply that asks for up to ten ideas, five related
     * topics and several questions.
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
