package d.a.i;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates time-based base-64 ids.
 */
public final class a_2 {
    public static char[] a;
    public static int b;
    public static int c_4;
    public static Map<Character, Integer> e;
    public static String d;

    static {
        c_4 = 0;
        String baseChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";
        a = baseChars.toCharArray();
        b = baseChars.length();
        e = new HashMap<>(b);
        for (int i = 0; i < b; i++) {
            e.put(Character.valueOf(a[i]), Integer.valueOf(i));
        }
    }

    /**
     * Writes number in base 64, most significant digit first; 65 gives "11" (1*64+1), and 0 gives
     * "0" because the loop body always runs once.
     */
    public static String a(long number) {
        StringBuilder builder = new StringBuilder();
        do {
            builder.insert(0, a[(int) (number % ((long) b))]);
            number /= (long) b;
        } while (number > 0);
        return builder.toString();
    }

    /**
     * Returns the current millisecond time in base 64; repeats within one millisecond get counter
     * values 0, 1, 2 in turn.
     */
    public static String b() {
        String timeStampStr = a(new Date().getTime());
        StringBuilder builder;
        if (timeStampStr.equals(d)) {
            // Same timestamp as the previous id: add a counter suffix
            builder = c.a.b.a.a_2.l(timeStampStr, ".");
            builder.append(a((long) c_4));
            c_4 = c_4 + 1;
            return builder.toString();
        }
        // A new timestamp restarts the counter and becomes the value later calls compare against.
        c_4 = 0;
        d = timeStampStr;
        builder = new StringBuilder();
        builder.append(d);
        return builder.toString();
    }
}
