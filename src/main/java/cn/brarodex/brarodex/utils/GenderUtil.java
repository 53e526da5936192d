package cn.brarodex.brarodex.utils;

/**
 * Turns a gender label into a number code; calling equals on the literal lets a null label fall
 * through to 0.
 */
public class GenderUtil {

    /**
     * "男" -> 1，"女" -> 2，其他 -> 0
     */
    public static int parse(String gender) {
        if ("男".equals(gender)) {
            return 1;
        } else if ("女".equals(gender)) {
            return 2;
        }
        return 0;
    }
}
