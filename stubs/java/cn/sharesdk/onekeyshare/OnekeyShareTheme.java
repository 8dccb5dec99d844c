package cn.sharesdk.onekeyshare;

/**
 * Stand-in for ShareSDK's OnekeyShareTheme.
 */
public enum OnekeyShareTheme {
	CLASSIC
}
