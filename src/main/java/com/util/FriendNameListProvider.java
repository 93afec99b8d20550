package com.util;

public interface FriendNameListProvider {

	/**
	 * Receives the chosen friends' names and their user ids, each list joined with commas.
	 */
	public void getFriendsName(String names,String ids);
	
}
