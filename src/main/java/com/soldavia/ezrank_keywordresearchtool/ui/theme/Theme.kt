/*
 * Wraps the given content in MaterialTheme with its default colour scheme, typography and shapes.
 */
package com.soldavia.ezrank_keywordresearchtool.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun EzRankKeywordResearchToolTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
