package c.b.b.b.a;

/**
 * Stand-in for the ad SDK's ad listener (stubs/): e() closed, i(code) failed, z() loaded.
 */
public abstract class c_2 {
    public void e() {
    }

    public void i(int errorCode) {
    }

    public void z() {
    }
}
