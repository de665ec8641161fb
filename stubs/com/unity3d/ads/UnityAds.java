/*
 * Stand-in for Unity Ads (the SDK is not on Maven Central): initialize with a game id makes the
 * placement last asked about ready and reports it ready; an empty game id fails through
 * onUnityAdsError; show of a ready placement uses it up and reports its start and a completed finish.
 */
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    private static final Set<String> readyPlacements = new HashSet<>();
    private static IUnityAdsListener listener;
    private static String askedPlacement = "";

    public static boolean isReady(String placementId) {
        askedPlacement = placementId;
        return readyPlacements.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        if (gameId.isEmpty()) {
            listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "Invalid game id");
            return;
        }
        readyPlacements.add(askedPlacement);
        listener.onUnityAdsReady(askedPlacement);
    }

    public static void show(Activity activity, String placementId) {
        if (!readyPlacements.remove(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placementId);
            }
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
