/*
 * Opens each screen from the start route by its label and checks that its action button is there.
 * It then presses back and checks that the app title shows again.
 */
package com.soldavia.ezrank_keywordresearchtool

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class NavigationTest : AppTest() {
    @Test
    fun eachScreenOpensFromTheStartRouteAndBackReturns() {
        for ((title, button) in listOf("Keyword Research" to "Search", "Topic Ideas" to "Generate Ideas")) {
            open(title)
            rule.onNodeWithText(button).assertExists()
            back()
            rule.onNodeWithText("EzRank Keyword Research Tool").assertExists()
        }
    }
}
