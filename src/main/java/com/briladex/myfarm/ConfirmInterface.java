/*
 * Receives the user's answer from a Communicator.confirm dialog.
 */
package com.briladex.myfarm;

public interface ConfirmInterface {
	public void yes();
	public void no();
}
