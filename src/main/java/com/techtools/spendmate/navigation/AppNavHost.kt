/*
 * Builds the app's navigation graph from three string routes and draws the start screen.
 * AppNavHost maps each route to its screen, and every screen gets the same NavHostController.
 * HomeScreen moves on by calling navigate with a route from its own list, so those strings must
 * match the ones registered here, or the tap finds no destination. Each navigate call pushes the
 * new route onto the back stack above "home", so a back press pops to the start screen;
 * NavigationTest depends on this.
 */
package com.techtools.spendmate.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.soldavia.ezrank_keywordresearchtool.R
import com.soldavia.ezrank_keywordresearchtool.screens.KeywordScreen
import com.soldavia.ezrank_keywordresearchtool.screens.TopideasScreen

@Composable
fun AppNavHost(navController: NavHostController) {
    // Opening on "home" keeps HomeScreen at the bottom of the back stack, beneath whichever screen
    // is opened from it.
    NavHost(navController = navController, startDestination = "home") {
        composable("home") { HomeScreen(navController) }
        composable("keyword") { KeywordScreen(navController) }
        composable("topics") { TopideasScreen(navController) }
    }
}

/** The start route: one button for each screen, in the look the two screens share. */
@Composable
private fun HomeScreen(navController: NavController) {
    // The font family is built again on every composition, and one instance serves both the title
    // and each button label.
    val family = FontFamily(Font(R.font.kanitregular))
    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF4A0E0E))))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title comes from the app_name resource, and NavigationTest looks for "EzRank
            // Keyword Research Tool" to confirm it is back home.
            Text(
                text = stringResource(R.string.app_name),
                modifier = Modifier.padding(bottom = 32.dp),
                color = Color(0xFFCCCCCC),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = family,
                textAlign = TextAlign.Center
            )
            // Each pair holds a button label and its route. The tests open screens by these exact
            // labels, so renaming a label breaks them as well as the link.
            listOf("Keyword Research" to "keyword", "Topic Ideas" to "topics").forEach { (title, route) ->
                Button(
                    onClick = { navController.navigate(route) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF990000))
                ) {
                    Text(text = title, color = Color.White, fontSize = 18.sp, fontFamily = family)
                }
            }
        }
    }
}
