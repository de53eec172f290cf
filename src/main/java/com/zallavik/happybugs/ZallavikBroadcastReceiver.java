/*
 * Inherits all behaviour from the adragine receiver; FullscreenActivity registers it for
 * DREAMING_STARTED.
 */
package com.zallavik.happybugs;

public class ZallavikBroadcastReceiver extends com.zallavik.adragine.ZallavikBroadcastReceiver
{
}
