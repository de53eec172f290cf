// Stand-in for the StartApp ad SDK: an ad request.
package com.startapp.android.publish;

public class Ad
{
}
