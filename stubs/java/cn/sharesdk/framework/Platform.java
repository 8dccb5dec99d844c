package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform: the name of the platform a share went to.
 */
public class Platform {

	public static final int ACTION_SHARE = 9;

	private String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
