/*
 * Shows a keyword field that asks TopicIdeasViewModel for topic ideas, with a daily cap of 10
 * requests kept in SharedPreferences. On every recomposition the count and reset deadline are
 * reloaded from storage, and the counter is cleared once the deadline passes. A button press
 * issues the request and saves the higher count. When responseText holds a value, it is shown in a
 * scrollable card.
 */
package com.soldavia.ezrank_keywordresearchtool.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.android.gms.ads.rewarded.RewardedAd
import com.soldavia.ezrank_keywordresearchtool.R
import com.soldavia.ezrank_keywordresearchtool.TopicIdeasViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopideasScreen(
    navController: NavController,
    viewModel: TopicIdeasViewModel = viewModel()
) {
    var keyword by remember { mutableStateOf("") } // Initialize as an empty string for TextField
    var rewardedAd: RewardedAd? by remember { mutableStateOf(null) }
    // Both remembered values are overwritten from SharedPreferences on every recomposition, so the
    // stored values, not the remembered ones, decide the limit.
    var apiHitCount by remember { mutableStateOf(0) }
    var resetTime by remember { mutableStateOf(0L) }
    val family = FontFamily(Font(R.font.kanitregular))

    // Access SharedPreferences in a Composable context
    val context = LocalContext.current
    // The file "api_usage_prefs" holds the two keys "api_hit_count" and "reset_time". The reads
    // below and the writes in the reset block and onClick must use the same names.
    val sharedPreferences = context.getSharedPreferences("api_usage_prefs", Context.MODE_PRIVATE)

    // Load saved values from SharedPreferences
    apiHitCount = sharedPreferences.getInt("api_hit_count", 0)
    // With no stored deadline the default is the current time. currentTime is read afterwards, so
    // it is at least as large, and the first launch always enters the reset branch and stores a
    // real deadline.
    resetTime = sharedPreferences.getLong("reset_time", System.currentTimeMillis())

    val currentTime = System.currentTimeMillis()

    // Once the reset time has passed, reset the counter
    if (currentTime >= resetTime) {
        apiHitCount = 0 // Reset API hit count
        // 24 * 60 * 60 * 1000 = 86,400,000 ms fits in an Int before it is added to the Long. The
        // window runs 24 hours from the first composition after expiry, not from midnight.
        resetTime = currentTime + 24 * 60 * 60 * 1000 // Next reset 24 hours from now
        val editor = sharedPreferences.edit()
        editor.putInt("api_hit_count", apiHitCount)
        editor.putLong("reset_time", resetTime)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next recomposition already reads the reset values.
        editor.apply()
    }

    // Calculate remaining hits
    val remainingHits = 10 - apiHitCount
    // Integer division truncates. For example, 5 h 59 min left gives 5, and anything under an hour
    // gives 0.
    val remainingTime = (resetTime - currentTime) / (1000 * 60 * 60) // Convert milliseconds to hours

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    listOf(Color.Black, Color(0xFF4A0E0E))
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(30.dp))

            Text(
                text = "Topic Ideas",
                modifier = Modifier.padding(bottom = 16.dp),
                color = Color(0xFFCCCCCC),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = family
            )

            TextField(
                value = keyword,
                onValueChange = { keyword = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                colors = TextFieldDefaults.textFieldColors(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ),
                label = {
                    Text(text = "Enter keyword", fontFamily = family)
                }
            )

            Button(
                onClick = {
                    if (remainingHits > 0) {
                        viewModel.fetchTopicIdeas(keyword)
                        // The count rises when the request is issued, whatever its outcome.
                        // Changing this state triggers recomposition, which rereads the saved
                        // value written just below.
                        apiHitCount++
                        val editor = sharedPreferences.edit()
                        editor.putInt("api_hit_count", apiHitCount)
                        editor.apply()
                    } else {
                        // remainingTime was computed during the last composition, so the hours
                        // shown may lag slightly behind the real time left.
                        Toast.makeText(context, "Daily limit reached. Try again in ${remainingTime.toInt()} hours.", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = keyword.isNotBlank(),
                // Disable button if keyword is blank
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF990000)
                )
            ) {
                Text(
                    text = "Generate Ideas",
                    color = Color.White, fontSize = 18.sp,
                    fontFamily = family
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Display remaining hits
            Text(
                text = "$remainingHits/10 hits remaining of today ",
                color = Color.White,
                fontFamily = family
            )

            Spacer(modifier = Modifier.height(16.dp))

            // While responseText is null, no card is drawn. Reading the state's value here makes
            // the screen recompose when the view model updates it.
            viewModel.responseText.value?.let {
                // Every asterisk is stripped, so markdown-style emphasis such as "**Idea**" shows
                // as "Idea".
                val cleanedText = it.replace("*", "")
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    shape = RoundedCornerShape(16.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = cleanedText,
                            modifier = Modifier.padding(16.dp),
                            color = Color(0xFF333333),
                            fontSize = 18.sp,
                            fontFamily = family
                        )
                    }
                }
            }
        }
    }
}
