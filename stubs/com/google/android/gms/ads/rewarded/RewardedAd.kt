// Stand-in for the ad SDK's RewardedAd, which no registry here serves: the screens only hold a
// variable of this type, so the type is all there is.
package com.google.android.gms.ads.rewarded

abstract class RewardedAd
