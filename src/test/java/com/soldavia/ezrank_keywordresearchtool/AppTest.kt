/*
 * Shared harness for the UI tests. A Compose rule launches MainActivity and a model service runs
 * for each test instance. Before each test its endpoint goes into the "generativeai.endpoint"
 * system property. The helpers click, go back, type and wait.
 */
package com.soldavia.ezrank_keywordresearchtool

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import modelservice.StandInModelService
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity as the app starts, with the model endpoint pointed at the stand-in service. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * JUnit builds a new instance for every test method, so each test gets its own server, and it
     * is stopped in stopTheService.
     */
    private val service = StandInModelService()

    @Before
    fun pointAtTheStandInService() {
        System.setProperty("generativeai.endpoint", service.endpoint)
    }

    @After
    fun stopTheService() = service.close()

    fun open(title: String) = rule.onNodeWithText(title).performClick()

    fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    /**
     * The field index counts only nodes that accept text input, in on-screen order. On Keyword
     * Research, 0 is the keyword and 1 is the country.
     */
    fun type(field: Int, text: String) = rule.onAllNodes(hasSetTextAction())[field].performTextInput(text)

    /**
     * This waits up to 10 seconds for any node that contains the text, and throws a timeout if
     * none appears.
     */
    fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
}
