/*
 * Subclasses the adragine GCMIntentService unchanged, giving this package its own class name.
 */
package com.zallavik.happybugs;

public class GCMIntentService extends com.zallavik.adragine.GCMIntentService
{
}
