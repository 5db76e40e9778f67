/*
 * Callback that receives an error about a command, given as a string.
 */
package com.evsarix.android.agremote.broadcast;

public interface BroadcastObserver{
	public abstract void Error(String command);
}
