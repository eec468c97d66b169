/*
 * Renders a keyword research form whose search button is limited by a daily quota kept in the
 * "api_usage_prefs" SharedPreferences file, and shows the view model's latest response below it.
 * On each recomposition the hit count and reset deadline are read from preferences; once the
 * deadline has passed, the count is zeroed and a deadline 24 hours ahead is written back. Each
 * allowed search calls fetchKeywordData on the view model, then increments and stores the count,
 * so usage persists across process restarts. The result card appears only while responseText holds
 * a non-null value.
 */
package com.soldavia.ezrank_keywordresearchtool.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.core.content.edit
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.android.gms.ads.rewarded.RewardedAd
import com.soldavia.ezrank_keywordresearchtool.KeywordResearchViewModel
import com.soldavia.ezrank_keywordresearchtool.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KeywordScreen(navController: NavController, viewModel: KeywordResearchViewModel = viewModel()) {
    // Only keyword gates the button; country is passed to the view model as typed, even when
    // empty.
    var keyword by remember { mutableStateOf("") }
    var country by remember { mutableStateOf("") }
    val kanitRegularFont = FontFamily(Font(R.font.kanitregular))
    var rewardedAd by remember { mutableStateOf<RewardedAd?>(null) }
    val context = LocalContext.current

    // Both values are overwritten from preferences on every recomposition, so what remember holds
    // matters only until the next recomposition.
    var apiHitCount by remember { mutableStateOf(0) }
    var resetTime by remember { mutableStateOf(0L) }

    apiHitCount =
        context.getSharedPreferences("api_usage_prefs", Context.MODE_PRIVATE).getInt("api_hit_count", 0)
    // With no stored reset_time, the default is the current time, so the check below fires on
    // first launch and starts a fresh window.
    resetTime = context.getSharedPreferences("api_usage_prefs", Context.MODE_PRIVATE)
        .getLong("reset_time", System.currentTimeMillis())

    val currentTime = System.currentTimeMillis()
    // Example: a stored resetTime of 1,000 and a current time of 1,500 zero the count and set
    // resetTime to 1,500 + 86,400,000 = 86,401,500.
    if (currentTime >= resetTime) {
        apiHitCount = 0
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in Int before it is widened to Long for
        // the addition.
        resetTime = currentTime + 24 * 60 * 60 * 1000 // Reset after 24 hours
        val sharedPreferences = context.getSharedPreferences("api_usage_prefs", Context.MODE_PRIVATE)
        sharedPreferences.edit().apply {
            putInt("api_hit_count", apiHitCount)
            putLong("reset_time", resetTime)
            apply()
        }
    }
    // The quota is 10 hits per window; for example, a stored count of 3 leaves 7.
    val remainingHits = (10 - apiHitCount)
    val timeRemainingMillis = resetTime - currentTime
    // Integer division truncates, so 5.9 hours left shows as 5, and anything under an hour shows
    // as 0.
    val timeRemainingHours = (timeRemainingMillis / (60 * 60 * 1000)).toInt()

    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush
                    .verticalGradient(
                        listOf(
                            Color.Black,
                            Color(0xFF4A0E0E)
                        )
                    )
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(Modifier.height(30.dp))
            Text(
                text = "Keyword Research",
                color = Color(0xFFCCCCCC),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(bottom = 16.dp),
                fontFamily = kanitRegularFont
            )


            TextField(
                value = keyword,
                onValueChange = { keyword = it },
                placeholder = { Text("Enter keyword", fontFamily = kanitRegularFont) },
                colors = TextFieldDefaults.textFieldColors(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
            )

            TextField(
                value = country,
                onValueChange = { country = it },
                placeholder = { Text("Enter country name", fontFamily = kanitRegularFont) },
                colors = TextFieldDefaults.textFieldColors(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
            )

            // remainingHits comes from the composition that built this lambda; writing apiHitCount
            // changes state that composition reads, so the next recomposition recomputes the
            // value.
            Button(onClick = {
                if (remainingHits > 0) {
                    viewModel.fetchKeywordData(keyword, country)
                    // The count rises as soon as the fetch is started and does not depend on its
                    // outcome, so a search that fails still uses up a hit.
                    apiHitCount += 1
                    context.getSharedPreferences("api_usage_prefs", Context.MODE_PRIVATE)
                        .edit {
                            // Only the count is written here; reset_time keeps the value stored by
                            // the reset branch, so a search never extends the current window.
                            putInt("api_hit_count", apiHitCount)
                        }
                } else {
                    // Show a message when the API hit limit is reached
                    Toast.makeText(context, "Daily limit reached. Try again in $timeRemainingHours hours.", Toast.LENGTH_SHORT).show()
                }
            }, Modifier
                .fillMaxWidth(),
                enabled = keyword.isNotBlank(),
                colors = ButtonDefaults.buttonColors(Color(0xFF990000))
            ) {
                Text(
                    "Search",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontFamily = kanitRegularFont
                )
            }
            Spacer(Modifier.height(16.dp))
            // Shows the value computed during composition, so it updates after a click triggers
            // recomposition.
            Text(
                text = "$remainingHits/10 hits remaining of today ", color = Color.White,
                fontFamily = kanitRegularFont
            )
            Spacer(Modifier.height(16.dp))
            Spacer(modifier = Modifier.height(16.dp))
            // The card stays hidden until the view model produces a response; a response that is
            // an empty string still shows an empty card.
            viewModel.responseText.value?.let { response ->
                val cleanedResponse = response.replace("*", "")
                // The scroll modifier sits on the card rather than the outer column, so a long
                // response scrolls inside the card while the form above stays in place.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    shape = RoundedCornerShape(16.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 7.dp)
                ) {
                    Box(Modifier.fillMaxSize()) {
                        Text(
                            text = cleanedResponse,
                            color = Color(0xFF333333),
                            fontSize = 18.sp,
                            modifier = Modifier.padding(16.dp),
                            fontFamily = kanitRegularFont
                        )
                    }
                }
            }
        }
    }
}
