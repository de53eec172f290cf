// Stand-in for the Facebook SDK 3: the answer to a graph request.
package com.facebook;

public class Response
{
}
