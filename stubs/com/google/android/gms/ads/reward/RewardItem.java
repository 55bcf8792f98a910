// Stand-in for Google Mobile Ads: the reward type handed to onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
