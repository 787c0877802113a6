package com.quicksdk.apiadapter.xinkuaigame;

/**
 * Holder idiom: the JVM creates the instance on first access to this class, thread-safely and
 * without locking.
 */
class UserAdapter$AdapterHolder {
	static UserAdapter instance = new UserAdapter();

	private UserAdapter$AdapterHolder() {
	}
}
