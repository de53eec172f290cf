/*
 * Subclasses the adragine DreamHandler unchanged, giving this package its own class name.
 */
package com.zallavik.happybugs;

public class DreamHandler extends com.zallavik.adragine.DreamHandler
{
}
