// Stand-in for the Xiaomi MiMo ad SDK (not the real SDK): written from the calls that this project makes.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Consumer;

/** What the stand-in ad formats share: answers on the main looper, the ad's view, showing and closing it. */
public class StandInAds {
    /** Test switch: false makes every load answer with an MMAdError (no fill). */
    public static boolean fill = true;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void answer(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Answers a load with the ad that makeAd builds, or with an error when there is no fill. */
    public static <T> void load(String posId, java.util.function.Supplier<T> makeAd, Consumer<T> onLoaded, Consumer<MMAdError> onError) {
        boolean filled = fill;
        answer(() -> {
            if (filled) {
                onLoaded.accept(makeAd.get());
            } else {
                onError.accept(new MMAdError(MMAdError.ERROR_NO_FILL, "no fill for " + posId));
            }
        });
    }

    /** A plain view that names the ad's format and position id. */
    public static View view(Context context, String format, String posId) {
        TextView view = new TextView(context);
        view.setText(format + " ad " + posId);
        return view;
    }

    /** Puts the view into the container and answers shown; a click on it removes it and answers closed. */
    public static void show(View view, ViewGroup container, Runnable onShown, Runnable onClosed) {
        view.setOnClickListener(v -> {
            remove(view);
            onClosed.run();
        });
        answer(() -> {
            remove(view);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            onShown.run();
        });
    }

    public static void remove(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
