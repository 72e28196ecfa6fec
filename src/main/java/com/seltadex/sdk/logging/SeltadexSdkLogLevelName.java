/*
 * Maps the android.util.Log priority numbers 2 to 7 to level names; name(int) searches the
 * constants in order, returns the match's constant name and throws IllegalArgumentException for
 * any other number.
 */
package com.seltadex.sdk.logging;

public enum SeltadexSdkLogLevelName {
	VERBOSE(2),
	DEBUG(3),
	INFO(4),
	WARN(5),
	ERROR(6),
	ASSERT(7);
	
	private SeltadexSdkLogLevelName(int num) {
		this.logLevel = num;
	}
	
	public int value() {
		return this.logLevel;
	}
	
	public static String name(int logLevel)
			throws IllegalArgumentException {
		for (SeltadexSdkLogLevelName level : SeltadexSdkLogLevelName.values()) {
			if (logLevel == level.value()) {
				return level.toString();
			}
		}
		throw new IllegalArgumentException();
	}
	
	private int logLevel = 0;
}
