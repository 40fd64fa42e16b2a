package c.a.b.a;

public final class a_2 {
    /**
     * Starts a builder holding first followed by second.
     */
    public static StringBuilder l(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }
}
