/*
 * Stand-in for the SK planet T store IAP plug-in's process type of a command.
 */
package com.skplanet.dodo;

public enum ProcessType {
	FOREGROUND_IF_NEEDED
}
