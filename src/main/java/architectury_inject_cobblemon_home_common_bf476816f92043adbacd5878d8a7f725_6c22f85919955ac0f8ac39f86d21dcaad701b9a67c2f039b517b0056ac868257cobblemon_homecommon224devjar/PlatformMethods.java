/*
 * Returns the fixed loader name "neoforge" as the current platform target.
 */
package architectury_inject_cobblemon_home_common_bf476816f92043adbacd5878d8a7f725_6c22f85919955ac0f8ac39f86d21dcaad701b9a67c2f039b517b0056ac868257cobblemon_homecommon224devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
