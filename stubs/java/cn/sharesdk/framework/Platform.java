package cn.sharesdk.framework;

/**
 * Stand-in for MobTech ShareSDK's Platform (a share service that can't be had here): the platform
 * a share went to, here only named.
 */
public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
