/*
 * Callback that receives a username and result string when a vote is submitted.
 */
package com.renvifen.sdk.vote;

public interface OnVoteSubmitListener {
	void onVoteSubmit(String username, String result);
}
