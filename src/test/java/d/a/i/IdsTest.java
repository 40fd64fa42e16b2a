package d.a.i;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdsTest {
    @Test
    public void idsAreBase64TimeWithACounterWithinOneMillisecond() {
        assertEquals("11", a_2.a(65));
        assertEquals("0", a_2.a(0));
        assertEquals("_", a_2.a(63));

        String first;
        String second;
        do {
            first = a_2.b();
            second = a_2.b();
        } while (first.contains(".") || !second.contains("."));
        assertEquals(first + ".0", second);
    }
}
