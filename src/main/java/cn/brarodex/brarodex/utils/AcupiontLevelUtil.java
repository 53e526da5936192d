/*
 * Maps a one-based pain level to its label in LEVELS; any level below 1 or above the array length
 * gives an empty string.
 */
package cn.brarodex.brarodex.utils;

/**
 * 穴位痛感级别 1..4 对应的文字
 */
public class AcupiontLevelUtil {

    private static final String[] LEVELS = {"不痛", "微痛喜按", "中痛喜按", "剧痛拒按"};

    public static String parse(int level) {
        if (level >= 1 && level <= LEVELS.length) {
            return LEVELS[level - 1];
        }
        return "";
    }
}
