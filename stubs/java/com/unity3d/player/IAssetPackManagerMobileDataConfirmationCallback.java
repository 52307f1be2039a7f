/*
 * Stand-in for the Unity engine's callback of the cellular data confirmation.
 */
package com.unity3d.player;

public interface IAssetPackManagerMobileDataConfirmationCallback {

    void onMobileDataConfirmationResult(boolean allowed);
}
