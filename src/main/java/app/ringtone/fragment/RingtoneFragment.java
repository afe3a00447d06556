/*
 * Shows a list of ringtones in a RecyclerView; tapping one goes through the inherited
 * showInterstitialAd step before SongPlayActivity starts with the tapped position. onViewCreated
 * calls initRingtoneList, which looks up the list view through a lazily built id-to-view cache and
 * attaches a DefaultRingtoneAdapter. The adapter's click listener wraps the navigation in a
 * Function0 given to showInterstitialAd, and that task reaches openSongPlay through the static
 * onRingtoneClick. onDestroyView empties the cache, and setup or navigation failures are printed
 * rather than rethrown.
 */
package app.ringtone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DefaultRingtoneAdapter;
import app.ads.BaseAdFragment;
import app.ads.ItemClickListener;

import com.jalradex.birdringtone.R;
import com.jalradex.birdringtone.ui.SongPlayActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class RingtoneFragment extends BaseAdFragment {

    public static final Companion companion = new Companion(null);
    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Kotlin's checkParameterIsNotNull throws for a null inflater, so the branch always ends
        // in an exception.
        if (layoutInflater == null) {
            Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
            throw null;
        }
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_ringtone,viewGroup,false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (view == null) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            throw null;
        }
        // An exception during list setup is printed and swallowed, so the layout still shows, but
        // the list may have no adapter.
        try {
            initRingtoneList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initRingtoneList() {
        try {
            int viewId = R.id.rvRingtoneList;
            // Look the list up through the view cache, filling it on a miss
            if (viewCache == null) {
                viewCache = new HashMap<>();
            }
            // Keys are boxed view ids. A stored null reads the same as a missing entry, so it
            // triggers another findViewById.
            View view = (View) viewCache.get(viewId);
            if (view == null) {
                View rootView = getView();
                // When getView() is null, nothing is cached and view stays null for the cast below.
                if (rootView == null) {
                    view = null;
                } else {
                    view = rootView.findViewById(viewId);
                    viewCache.put(viewId, view);
                }
            }
            // A null view passes the cast and then fails the Kotlin not-null check. The resulting
            // exception is printed by the catch below, and no adapter is set.
            RecyclerView recyclerView=(RecyclerView)view;
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvRingtoneList");
            Context context=getContext();
            // A detached fragment has no context. throwNpe then raises a NullPointerException,
            // which the surrounding catch prints.
            if(context==null){
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(context,"this.context!!");
            ItemClickListener listener = new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final class OpenSongPlayTask extends Lambda implements Function0 {
                        @Override
                        public Object invoke() {
                            RingtoneFragment.onRingtoneClick(RingtoneFragment.this, position);
                            return Unit.INSTANCE;
                        }

                        public OpenSongPlayTask() {
                            super(0);
                        }
                    }
                    // The tapped position is captured now. onRingtoneClick runs from the task's
                    // invoke(), and the task is given to showInterstitialAd.
                    RingtoneFragment.this.showInterstitialAd(new OpenSongPlayTask());
                }
            };
            // The position the adapter reports to onItemClick is the value that reaches
            // openSongPlay as the "Position" extra.
            recyclerView.setAdapter(new DefaultRingtoneAdapter(context, listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts SongPlayActivity with two extras: "Position", which is the index from the adapter,
     * and "isLocal", which is always true. If there is no context, the exception is printed and
     * nothing starts.
     */
    public final void openSongPlay(int position) {
        try {

            Context context=getContext();
            if(context==null){
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(context,"context!!");
            // Anko's internalStartActivity builds an Intent for the class, puts each pair in as an
            // extra, and starts it from the given context.
            AnkoInternals.internalStartActivity(context, SongPlayActivity.class, new Pair[]{new Pair<>("Position", position), new Pair<>("isLocal", true)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView() runs first, then clearViewCache empties the view cache.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Static bridge that the click task uses to call openSongPlay on the given fragment.
     */
    public static final void onRingtoneClick(RingtoneFragment fragment, int position) {
        fragment.openSongPlay(position);
    }

    // Clears the cached view lookups
    @Override
    public void clearViewCache() {
        // This is null until the first lookup. After clearing, the next lookup finds the views
        // again from getView().
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    public RingtoneFragment() {
    }

    /**
     * Holds the factory, reached through the single static companion field.
     */
    public static final class Companion {
        /**
         * Returns a new fragment with no arguments bundle set.
         */
        public final RingtoneFragment newInstance() {
            return new RingtoneFragment();
        }

        /**
         * The marker parameter is ignored; the static field passes null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
        }
    }
}
