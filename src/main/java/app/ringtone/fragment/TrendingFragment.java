/*
 * Shows a home screen with a card slider of categories and a vertical list of trending ringtones,
 * both filled from one POST request. setupViews switches between the content group and the
 * network-unavailable group by connectivity, starts fetchHomeData through doAsync when online, and
 * binds both lists to adapters that share the fragment's list objects. The response listener
 * refills those lists in place and notifies the adapters, or falls back to onError, which shows
 * the retry group. Taps on vNetworkClick fetch again. Item taps go through showInterstitialAd
 * before opening SongListActivity or SongPlayActivity, with the item as Gson JSON.
 */
package app.ringtone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.adapter.RingtoneListAdapter;
import app.ads.BaseAdFragment;
import app.ads.ItemClickListener;
import app.model.Cat;
import app.model.TrendingRingtone;
import app.utils.AppUtils;
import app.utils.WindowInsetsHelper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.common.ANRequest;
import com.google.gson.Gson;
import com.ramotion.cardslider.CardSnapHelper;

import com.ramotion.cardslider.CardSliderLayoutManager;
import com.jalradex.birdringtone.R;
import com.jalradex.birdringtone.ui.SongListActivity;
import com.jalradex.birdringtone.ui.SongPlayActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrendingFragment extends BaseAdFragment {

    /**
     * Single static Companion instance; its newInstance is the factory.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Assigned in setupViews and read back by the response listener to call notifyDataSetChanged
     * after a refill.
     */
    public CategoryAdapter categoryAdapter;
    public RingtoneListAdapter trendingAdapter;
    /**
     * Maps view id to the View found under getView(). findCachedView creates it on first lookup,
     * and clearViewCache empties it.
     */
    public HashMap viewCache;
    /**
     * Both lists are created in the constructor and given by reference to the adapters. Each
     * successful fetch replaces their entries.
     */
    public ArrayList<Cat> categories;
    public ArrayList<TrendingRingtone> trendingRingtones;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater == null) {
            Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
            throw null;
        }
        // attachToRoot is false because the fragment system adds the returned view to the
        // container.
        return layoutInflater.inflate(R.layout.fragment_trending,viewGroup,false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (view == null) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            throw null;
        }
        // Setup exceptions are printed and swallowed, so the layout still shows even if binding
        // stopped partway.
        try {
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ReloadTask is handed to doAsync before the adapters below are assigned. The success path
     * of fetchHomeData needs categoryAdapter and trendingAdapter non-null and ends in throw null
     * otherwise.
     */
    public final void setupViews() {
        try {
            FragmentActivity activity = getActivity();
            // With no activity, throwNpe raises an exception that the catch at the end of this
            // method prints, and nothing else is set up.
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(activity, "this.activity!!");
            // Connectivity picks one of two states: online shows gpRingtoneView, hides
            // gpNetWorkUnavailable and starts the fetch; offline does the reverse and starts
            // nothing.
            if (AppUtils.NetworkChecker.INSTANCE.isNetworkAvailable(activity)) {
                View groupView = this.findCachedView(R.id.gpRingtoneView);
                Intrinsics.checkExpressionValueIsNotNull(groupView, "gpRingtoneView");
                groupView.setVisibility(View.VISIBLE);
                groupView = this.findCachedView(R.id.gpNetWorkUnavailable);
                Intrinsics.checkExpressionValueIsNotNull(groupView, "gpNetWorkUnavailable");
                groupView.setVisibility(View.GONE);

                // Function1 whose receiver is the context object that doAsync passes in. It only
                // calls reloadData, so the fetch begins off the main thread.
                final class ReloadTask extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object receiver) {
                        // Mirrors a Kotlin non-null parameter check on the receiver.
                        if (receiver == null) {
                            Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
                            throw null;
                        }
                        TrendingFragment.reloadData(TrendingFragment.this);
                        return Unit.INSTANCE;
                    }

                    public ReloadTask() {
                        super(1);
                    }
                }
                // The null second argument passes no exception handler to doAsync.
                AsyncKt.doAsync(this, null, new ReloadTask());
            } else {
                View groupView = this.findCachedView(R.id.gpRingtoneView);
                Intrinsics.checkExpressionValueIsNotNull(groupView, "gpRingtoneView");
                groupView.setVisibility(View.GONE);
                groupView = this.findCachedView(R.id.gpNetWorkUnavailable);
                Intrinsics.checkExpressionValueIsNotNull(groupView, "gpNetWorkUnavailable");
                groupView.setVisibility(View.VISIBLE);
            }

            RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.rvCategoryList);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvCategoryList");
            Context layoutContext = this.getContext();
            if (layoutContext == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // The category list uses a card slider layout. The CardSnapHelper attached below makes
            // flings settle on a card.
            recyclerView.setLayoutManager(new CardSliderLayoutManager(layoutContext, null, 0, 0));
            Context context = this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(context, "this.context!!");
            // The tapped position is captured now, but categories.get(position) is read only when
            // the task runs after the ad step. It therefore indexes the list as it is at that
            // moment, which a refresh may have replaced.
            ItemClickListener categoryListener = new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final class OpenSongListTask extends Lambda implements Function0 {
                        @Override
                        public Object invoke() {
                            Context listContext = TrendingFragment.this.getContext();
                            if (listContext == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            Intrinsics.checkExpressionValueIsNotNull(listContext, "context!!");
                            // The chosen Cat is serialized with a new Gson and passed as the
                            // string extra "CategoryData".
                            AnkoInternals.internalStartActivity(listContext, SongListActivity.class, new Pair[]{new Pair<>("CategoryData", (new Gson()).toJson(TrendingFragment.getCategories(TrendingFragment.this).get(position)))});
                            return Unit.INSTANCE;
                        }

                        public OpenSongListTask() {
                            super(0);
                        }
                    }
                    TrendingFragment.this.showInterstitialAd(new OpenSongListTask());
                }
            };
            // The adapter receives the categories list object itself. Clearing and refilling that
            // list in fetchHomeData, then calling notifyDataSetChanged, is enough to refresh the
            // slider.
            this.categoryAdapter = new CategoryAdapter(context, this.categories, categoryListener);
            recyclerView = (RecyclerView)this.findCachedView(R.id.rvCategoryList);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvCategoryList");
            CategoryAdapter currentCategoryAdapter = this.categoryAdapter;
            // Mirrors a Kotlin lateinit read. The field was assigned just above, so this check
            // passes here.
            if (currentCategoryAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("categoryAdapter");
                throw null;
            }

            recyclerView.setAdapter(currentCategoryAdapter);
            (new CardSnapHelper()).attachToRecyclerView((RecyclerView)this.findCachedView(R.id.rvCategoryList));
            recyclerView = (RecyclerView)this.findCachedView(R.id.rvPopularRingtone);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvPopularRingtone");
            layoutContext = this.getContext();
            if (layoutContext == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // The trending list is a plain vertical LinearLayoutManager list.
            recyclerView.setLayoutManager(new LinearLayoutManager(layoutContext));
            Context adapterContext = this.getContext();
            if (adapterContext == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(adapterContext, "this.context!!");
            // A tap goes through showInterstitialAd, then onTrendingClick, then openRingtone with
            // the tapped position.
            ItemClickListener trendingListener = new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final class OpenRingtoneTask extends Lambda implements Function0 {
                        @Override
                        public Object invoke() {
                            TrendingFragment.onTrendingClick(TrendingFragment.this, position);
                            return Unit.INSTANCE;
                        }

                        public OpenRingtoneTask() {
                            super(0);
                        }
                    }
                    TrendingFragment.this.showInterstitialAd(new OpenRingtoneTask());
                }
            };
            // Like the category adapter, this one shares the trendingRingtones list object, so
            // in-place refills show after notifyDataSetChanged.
            this.trendingAdapter = new RingtoneListAdapter(adapterContext, this.trendingRingtones, trendingListener);
            recyclerView = (RecyclerView)this.findCachedView(R.id.rvPopularRingtone);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvPopularRingtone");
            RingtoneListAdapter currentTrendingAdapter = this.trendingAdapter;
            if (currentTrendingAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("trendingRingtoneAdapter");
                throw null;
            }

            recyclerView.setAdapter(currentTrendingAdapter);
            // Retry: hides the unavailable group and calls reloadData directly on the calling
            // thread, not through doAsync. gpRingtoneView is left unchanged until the response
            // arrives.
            this.findCachedView(R.id.vNetworkClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    View networkUnavailable = TrendingFragment.this.findCachedView(R.id.gpNetWorkUnavailable);
                    Intrinsics.checkExpressionValueIsNotNull(networkUnavailable, "gpNetWorkUnavailable");
                    networkUnavailable.setVisibility(View.GONE);
                    TrendingFragment.reloadData(TrendingFragment.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the network again at tap time. Online, it starts SongPlayActivity with "Position" and
     * "RingtoneData", which is the item as Gson JSON. Offline, it shows the network_not_available
     * string as a toast. Each getContext() result is checked separately, and a null one ends in
     * the catch.
     */
    public final void openRingtone(int position) {
        try {
            Context context1 = this.getContext();
            if (context1 == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");
            if (AppUtils.NetworkChecker.INSTANCE.isNetworkAvailable(context1)) {
                context1 = this.getContext();
                if (context1 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");
                // trendingRingtones.get(position) reads the list as it is now, so an index past
                // its current size throws into the catch below.
                AnkoInternals.internalStartActivity(context1, SongPlayActivity.class, new Pair[]{new Pair<>("Position", position), new Pair<>("RingtoneData", (new Gson()).toJson(this.trendingRingtones.get(position)))});
            } else {
                context1 = this.getContext();
                if (context1 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");
                Context resourceContext = this.getContext();
                if (resourceContext == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                Intrinsics.checkExpressionValueIsNotNull(resourceContext, "context!!");
                String message = resourceContext.getResources().getString(R.string.network_not_available);
                Intrinsics.checkExpressionValueIsNotNull(message, "context!!.resources.getS…ng.network_not_available)");
                // The message is read from resources before being passed to showToast with the
                // first context.
                WindowInsetsHelper.showToast(context1, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null without caching when getView() is null. A found view is cached by id; a null result is
     * stored but treated as a miss on later calls.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Keys are boxed view ids, matching how clearViewCache empties the same map.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // super runs first, then the cache is emptied. Lookups after a new view is created search
        // it again through getView().
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Static accessor the category click task uses to read the current categories list.
     */
    public static final ArrayList getCategories(TrendingFragment fragment) {
        return fragment.categories;
    }

    /**
     * Static bridge from the trending click task to openRingtone.
     */
    public static final void onTrendingClick(TrendingFragment fragment, int position) {
        fragment.openRingtone(position);
    }

    // Loads the categories and trending ringtones from the server
    public final void fetchHomeData() {
        try {
            // The spinner is shown before the request. The success path, onError and the outer
            // catch each hide it again.
            ProgressBar pbLoading=(ProgressBar)findCachedView(R.id.pbLoading);
            Intrinsics.checkExpressionValueIsNotNull(pbLoading, "pbLoading");
            pbLoading.setVisibility(View.VISIBLE);
            // POST with no body parameters, at HIGH priority; the reply is parsed as a JSONObject.
            ANRequest.PostRequestBuilder requestBuilder = new ANRequest.PostRequestBuilder("https://ringtones.example/App/Allringtone/ringtone/cat");
            requestBuilder.setPriority(Priority.HIGH);
            // getAsJSONObject returns at once. One of the listener methods is called later, after
            // fetchHomeData has returned.
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response == null) {
                            Intrinsics.checkParameterIsNotNull(response, "response");
                            throw null;
                        }
                        // The status is compared as the string "200". Any other status leaves the
                        // lists as they were and shows the retry group, as a failed request does.
                        if (Intrinsics.areEqual(response.getString("status"), "200")) {
                            // getString and getJSONArray throw JSONException when a key is
                            // missing; such an exception goes to the catch that rethrows it.
                            JSONArray categoryArray = response.getJSONArray("cat");
                            int categoryCount = categoryArray.length();
                            // Clearing before refilling makes each success replace the entries
                            // rather than append. For example, a first load of 5 categories
                            // followed by a load of 3 leaves 3.
                            TrendingFragment.this.categories.clear();
                            // Each entry is turned back into a JSON string and parsed by new
                            // Gson().fromJson(..., Cat.class). If one entry fails, the loop stops and
                            // earlier entries are kept.
                            for (int i = 0; i < categoryCount; i++) {
                                TrendingFragment.this.categories.add(new Gson().fromJson(categoryArray.getJSONObject(i).toString(), Cat.class));
                            }
                            CategoryAdapter currentCategoryAdapter = TrendingFragment.this.categoryAdapter;
                            if (currentCategoryAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("categoryAdapter");
                                throw null;
                            }
                            currentCategoryAdapter.notifyDataSetChanged();
                            // "trendingRingtone" is read only after categories are already
                            // refilled and notified. If that key is missing, the categories stay
                            // updated, and the trending list keeps its old entries because it has
                            // not been cleared yet.
                            JSONArray trendingArray = response.getJSONArray("trendingRingtone");
                            int trendingCount = trendingArray.length();
                            TrendingFragment.this.trendingRingtones.clear();
                            for (int i = 0; i < trendingCount; i++) {
                                TrendingFragment.this.trendingRingtones.add(new Gson().fromJson(trendingArray.getJSONObject(i).toString(), TrendingRingtone.class));
                            }
                            RingtoneListAdapter currentTrendingAdapter = TrendingFragment.this.trendingAdapter;
                            if (currentTrendingAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("trendingRingtoneAdapter");
                                throw null;
                            }
                            currentTrendingAdapter.notifyDataSetChanged();
                            ProgressBar loadingBar = (ProgressBar) TrendingFragment.this.findCachedView(R.id.pbLoading);
                            Intrinsics.checkExpressionValueIsNotNull(loadingBar, "pbLoading");
                            loadingBar.setVisibility(View.GONE);
                            View groupView = TrendingFragment.this.findCachedView(R.id.gpRingtoneView);
                            Intrinsics.checkExpressionValueIsNotNull(groupView, "gpRingtoneView");
                            groupView.setVisibility(View.VISIBLE);
                            groupView = TrendingFragment.this.findCachedView(R.id.gpNetWorkUnavailable);
                            Intrinsics.checkExpressionValueIsNotNull(groupView, "gpNetWorkUnavailable");
                            groupView.setVisibility(View.GONE);
                        } else {
                            // A non-"200" status reuses onError with a null ANError; onError never
                            // reads its argument.
                            onError(null);
                        }
                    } catch (Throwable thrown) {
                        // Any exception in the handler, including a checked JSONException, leaves
                        // onResponse unwrapped instead of being swallowed here.
                        throw rethrow(thrown);
                    }
                }

                @Override
                public void onError(ANError error) {
                    // pbLoading is always hidden here and the retry group shown. The message is shown
                    // only if getContext() is non-null.
                    ProgressBar loadingBar = (ProgressBar) TrendingFragment.this.findCachedView(R.id.pbLoading);
                    Intrinsics.checkExpressionValueIsNotNull(loadingBar, "pbLoading");
                    loadingBar.setVisibility(View.GONE);
                    TrendingFragment.this.findCachedView(R.id.gpRingtoneView).setVisibility(View.GONE);
                    TrendingFragment.this.findCachedView(R.id.gpNetWorkUnavailable).setVisibility(View.VISIBLE);
                    Context context = TrendingFragment.this.getContext();
                    if (context != null) {
                        WindowInsetsHelper.showToast(context, "Try After Some Time ! !");
                    }
                }

                // Rethrows checked exceptions unchanged
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
        } catch (Exception e) {
            // Only catches exceptions thrown while building or sending the request; exceptions
            // raised in the later callbacks never reach it.
            ProgressBar pbLoading=(ProgressBar)findCachedView(R.id.pbLoading);
            Intrinsics.checkExpressionValueIsNotNull(pbLoading, "pbLoading");
            pbLoading.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Static bridge to fetchHomeData, used by ReloadTask and by the retry click.
     */
    public static final void reloadData(TrendingFragment fragment) {
        fragment.fetchHomeData();
    }

    // Clears the cached view lookups
    @Override
    public void clearViewCache() {
        // The map is null before any lookup; clearing keeps the same map for later lookups.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public TrendingFragment() {
        // The lists exist before any lifecycle callback, so setupViews can hand them straight to
        // the adapters.
        this.categories = new ArrayList();
        this.trendingRingtones = new ArrayList();
    }

    /**
     * Holds the factory, reached through the single static companion field.
     */
    public static final class Companion {
        public final TrendingFragment newInstance() {
            return new TrendingFragment();
        }

        /**
         * The marker parameter is ignored; the static field passes null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
        }
    }
}
