package com.util;

public interface FriendNameListProvider {

	/**
	 * Receives two hash keys: the caller's own and another one.
	 */
	public void getFriendsName(String myHashkey,String hashKey);
	
}
