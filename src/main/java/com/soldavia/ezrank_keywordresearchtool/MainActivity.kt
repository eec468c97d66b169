/*
 * Starts the app by enabling edge-to-edge drawing and setting Compose content. The content wraps
 * AppNavHost in the app theme and passes it a navController from rememberNavController, which
 * keeps the same controller across recompositions.
 */
package com.soldavia.ezrank_keywordresearchtool

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.navigation.compose.rememberNavController
import com.soldavia.ezrank_keywordresearchtool.ui.theme.EzRankKeywordResearchToolTheme
import com.techtools.spendmate.navigation.AppNavHost

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            EzRankKeywordResearchToolTheme {
                val navController = rememberNavController()
                AppNavHost(navController = navController)
            }
        }
    }
}
