package c.b.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's interstitial ad (stubs/). It shows no ad: a load reports loaded, and
 * showing reports closed at once. No ad service is reached.
 */
public class k {
    public String adUnitId;
    public c_2 listener;
    public e_2 request;
    public boolean loaded;

    public k(Context context) {
    }

    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void c(c_2 listener) {
        this.listener = listener;
    }

    public void b(e_2 request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.z();
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void f() {
        loaded = false;
        listener.e();
    }
}
