/*
 * Checks the daily request limit that both screens share. The screen shows it as "N/10 hits
 * remaining of today" and each request lowers it by one. A blocked request gives a toast and
 * leaves the last result in place. The second test writes the usage preferences directly to show
 * that a reset time already passed starts a fresh count of 10.
 */
package com.soldavia.ezrank_keywordresearchtool

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class DailyLimitTest : AppTest() {
    private fun remaining(hits: Int) =
        rule.onNodeWithText("$hits/10 hits remaining of today", substring = true).assertExists()

    @Test
    fun bothScreensShareTenRequestsADay() {
        open("Keyword Research")
        remaining(10)
        type(0, "coffee")
        rule.onNodeWithText("Search").performClick()
        remaining(9)
        back()
        open("Topic Ideas")
        remaining(9)
        type(0, "tea")
        // After the keyword search, nine clicks use up the rest: 10 − 1 − 9 = 0. The clicks happen
        // before any reply is waited for, so each counts as soon as it is made.
        repeat(9) { rule.onNodeWithText("Generate Ideas").performClick() }
        remaining(0)
        waitForText("1. Topic Ideas for tea")

        // The topic changes to "milk" so that the blocked request can be told apart. No pending
        // message for milk may appear, and the "tea" reply must stay.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("milk")
        rule.onNodeWithText("Generate Ideas").performClick()
        assertEquals("Daily limit reached. Try again in 23 hours.", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("1. Topic Ideas for tea", substring = true).assertExists()
        rule.onNodeWithText("Generating topic ideas for 'milk'...").assertDoesNotExist()
        remaining(0)
    }

    @Test
    fun aPassedResetTimeStartsANewWindowOfTen() {
        val prefs = rule.activity.getSharedPreferences("api_usage_prefs", Context.MODE_PRIVATE)
        // This puts the count at the limit with a reset time one millisecond ago, in the file and
        // keys the app reads. commit writes synchronously, so the screen opened next sees these
        // values.
        prefs.edit().putInt("api_hit_count", 10).putLong("reset_time", System.currentTimeMillis() - 1).commit()
        open("Topic Ideas")
        remaining(10)
        // A reset time more than 23 hours past now shows a new window was started rather than the
        // old one being kept.
        assertTrue(prefs.getLong("reset_time", 0) > System.currentTimeMillis() + 23 * 60 * 60 * 1000)
    }
}
