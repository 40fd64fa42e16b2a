package c.b.b.b.a;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad SDK's ad request and its builder (stubs/): holds the test-device ids.
 */
public class e_2 {
    public final Set<String> testDevices;

    public e_2(a_2 builder) {
        testDevices = new HashSet<>(builder.a.d);
    }

    public static class a_2 {
        public static class Params {
            public final Set<String> d = new HashSet<>();
        }

        public final Params a = new Params();
    }
}
