// Stand-in for Sneaker (com.irozon.sneaker), which no registry reachable here serves. Only the
// members the app calls. Shows "title: message" as a Toast on the main thread; nothing is shown
// when the fragment it was made for has no context any more.
package com.irozon.sneaker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public final class Sneaker {
    private final Activity activity;
    private final Fragment fragment;
    private String title = "";
    private String message = "";

    private Sneaker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity, null);
    }

    public static Sneaker with(Fragment fragment) {
        return new Sneaker(null, fragment);
    }

    public Sneaker setTitle(String title) {
        this.title = title;
        return this;
    }

    public Sneaker setMessage(String message) {
        this.message = message;
        return this;
    }

    public void sneakSuccess() {
        sneak(Toast.LENGTH_SHORT);
    }

    public void sneakError() {
        sneak(Toast.LENGTH_LONG);
    }

    private void sneak(final int duration) {
        final Context context = activity != null ? activity : fragment.getContext();
        if (context == null) {
            return;
        }
        final String text = title + ": " + message;
        Runnable show = () -> Toast.makeText(context, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
