// Stand-in for the Facebook SDK 3: a user of the graph.
package com.facebook.model;

public interface GraphUser
{
	String getId();

	String getUsername();

	String getName();
}
