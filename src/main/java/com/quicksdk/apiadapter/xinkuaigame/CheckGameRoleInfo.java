package com.quicksdk.apiadapter.xinkuaigame;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Checks the role info that the game passes: a level, VIP level or balance that is empty or not a
 * whole number is set to "0", since the adapters parse them unguarded.
 */
class CheckGameRoleInfo {

	static void setGameRoleInfo(GameRoleInfo roleInfo) {
		roleInfo.setGameRoleLevel(wholeNumberOrZero(roleInfo.getGameRoleLevel()));
		roleInfo.setVipLevel(wholeNumberOrZero(roleInfo.getVipLevel()));
		roleInfo.setGameBalance(wholeNumberOrZero(roleInfo.getGameBalance()));
	}

	private static String wholeNumberOrZero(String value) {
		try {
			Integer.parseInt(value);
			return value;
		} catch (NumberFormatException e) {
			return "0";
		}
	}
}
