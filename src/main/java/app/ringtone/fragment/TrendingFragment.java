package app.ringtone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;
import app.adapter.CategoryAdapter;
import app.adapter.RingtoneListAdapter;
import app.ads.BaseAdFragment;
import app.ads.ItemClickListener;
import app.model.Cat;
import app.model.TrendingRingtone;
import app.util.AppUtils;

import b.g.b.j_2;

import com.ramotion.cardslider.CardSliderLayoutManager;
import com.jalradex.birdringtone.R;
import com.jalradex.birdringtone.ui.SongListActivity;
import com.jalradex.birdringtone.ui.SongPlayActivity;

import g.m.c.h_2;
import g.m.c.i_2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. It fetches categories and trending ringtones into two lists, and shows a retry
 * group instead when the network is unavailable.
 */
public final class TrendingFragment extends BaseAdFragment {

    public static final Companion companion = new Companion(null);
    public CategoryAdapter categoryAdapter;
    public RingtoneListAdapter trendingAdapter;
    public HashMap viewCache;
    /**
     * Both lists are created in the constructor and given by reference to the adapters. Each
     * successful fetch appends to them without clearing first.
     */
    public ArrayList<Cat> categories;
    public ArrayList<TrendingRingtone> trendingRingtones;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater == null) {
            h_2.a("inflater");
            throw null;
        }
        return layoutInflater.inflate(R.layout.fragment_trending,viewGroup,false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (view == null) {
            h_2.a("view");
            throw null;
        }
        try {
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ReloadTask is handed to l.a.a.c.a before the adapters below are assigned. The success path
     * of fetchHomeData needs categoryAdapter and trendingAdapter non-null and ends in throw null
     * otherwise.
     */
    public final void setupViews() {
        try {
            AppUtils.NetworkChecker instance = AppUtils.MarketLauncher;
            f.l.a.e_2 activity = g();
            if (activity == null) {
                h_2.a();
                throw null;
            }

            h_2.a(activity, "this.activity!!");
            // Exactly one of the two groups is made visible: gpRingtoneView when online,
            // gpNetWorkUnavailable with its tap target when offline.
            if (instance.isNetworkAvailable(activity)) {
                View groupView = (Group) this.findCachedView(ViewIds.gpRingtoneView);
                h_2.a(groupView, "gpRingtoneView");
                groupView.setVisibility(View.VISIBLE);
                groupView = (Group) this.findCachedView(ViewIds.gpNetWorkUnavailable);
                h_2.a(groupView, "gpNetWorkUnavailable");
                groupView.setVisibility(View.GONE);

                // ReloadTask takes one argument (super(1)). It rejects a null receiver before
                // calling reloadData.
                final class ReloadTask extends i_2 implements g.m.b.b_2 {
                    @Override
                    public Object a(Object receiver) {
                        if ((l.a.a.a) receiver == null) {
                            h_2.a("$receiver");
                            throw null;
                        }
                        TrendingFragment.reloadData(TrendingFragment.this);
                        return g.i_2.a;
                    }

                    public ReloadTask() {
                        super(1);
                    }
                }
                l.a.a.c.a(this, null, new ReloadTask(), 1);
            } else {
                View groupView = (Group) this.findCachedView(ViewIds.gpRingtoneView);
                h_2.a(groupView, "gpRingtoneView");
                groupView.setVisibility(View.GONE);
                groupView = (Group) this.findCachedView(ViewIds.gpNetWorkUnavailable);
                h_2.a(groupView, "gpNetWorkUnavailable");
                groupView.setVisibility(View.VISIBLE);
            }

            RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.rvCategoryList);
            h_2.a(recyclerView, "rvCategoryList");
            Context layoutContext = this.k();
            if (layoutContext == null) {
                h_2.a();
                throw null;
            }

            // Categories use a card-slider layout. The popular list below uses a default
            // LinearLayoutManager, which is vertical.
            recyclerView.setLayoutManager(new CardSliderLayoutManager(layoutContext, null, 0, 0));
            Context context = this.k();
            if (context == null) {
                h_2.a();
                throw null;
            }

            h_2.a(context, "this.context!!");
            ItemClickListener categoryListener = new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final class OpenSongListTask extends i_2 implements g.m.b.a {
                        @Override
                        public Object a() {
                            // position is only read when the task runs, so it indexes whatever
                            // categories holds at that moment.
                            Context listContext = TrendingFragment.this.k();
                            if (listContext == null) {
                                h_2.a();
                                throw null;
                            }
                            h_2.a(listContext, "context!!");
                            l.a.a.h.a.a(listContext, SongListActivity.class, new g.d[]{new g.d<>("CategoryData", (new j_2()).a(TrendingFragment.getCategories(TrendingFragment.this).get(position)))});
                            return g.i_2.a;
                        }

                        public OpenSongListTask() {
                            super(0);
                        }
                    }
                    TrendingFragment.this.showInterstitialAd(new OpenSongListTask());
                }
            };
            // The adapter shares the categories list, so items appended later appear after
            // notifyDataSetChanged.
            this.categoryAdapter = new CategoryAdapter(context, this.categories, categoryListener);
            recyclerView = (RecyclerView)this.findCachedView(ViewIds.rvCategoryList);
            h_2.a(recyclerView, "rvCategoryList");
            CategoryAdapter currentCategoryAdapter = this.categoryAdapter;
            if (currentCategoryAdapter == null) {
                h_2.b("categoryAdapter");
                throw null;
            }

            recyclerView.setAdapter(currentCategoryAdapter);
            (new b.j.a.a()).a((RecyclerView)this.findCachedView(ViewIds.rvCategoryList));
            recyclerView = (RecyclerView)this.findCachedView(ViewIds.rvPopularRingtone);
            h_2.a(recyclerView, "rvPopularRingtone");
            layoutContext = this.k();
            if (layoutContext == null) {
                h_2.a();
                throw null;
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(layoutContext));
            Context adapterContext = this.k();
            if (adapterContext == null) {
                h_2.a();
                throw null;
            }

            h_2.a(adapterContext, "this.context!!");
            ItemClickListener trendingListener = new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final class OpenRingtoneTask extends i_2 implements g.m.b.a {
                        @Override
                        public Object a() {
                            TrendingFragment.onTrendingClick(TrendingFragment.this, position);
                            return g.i_2.a;
                        }

                        public OpenRingtoneTask() {
                            super(0);
                        }
                    }
                    TrendingFragment.this.showInterstitialAd(new OpenRingtoneTask());
                }
            };
            this.trendingAdapter = new RingtoneListAdapter(adapterContext, this.trendingRingtones, trendingListener);
            recyclerView = (RecyclerView)this.findCachedView(ViewIds.rvPopularRingtone);
            h_2.a(recyclerView, "rvPopularRingtone");
            RingtoneListAdapter currentTrendingAdapter = this.trendingAdapter;
            if (currentTrendingAdapter == null) {
                h_2.b("trendingRingtoneAdapter");
                throw null;
            }

            recyclerView.setAdapter(currentTrendingAdapter);
            // Tapping vNetworkClick hides the unavailable group and refetches straight away,
            // without rechecking the network. gpRingtoneView is shown only by the fetch's success
            // path.
            this.findCachedView(ViewIds.vNetworkClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    View networkUnavailable = (Group) TrendingFragment.this.findCachedView(ViewIds.gpNetWorkUnavailable);
                    h_2.a(networkUnavailable, "gpNetWorkUnavailable");
                    networkUnavailable.setVisibility(View.GONE);
                    TrendingFragment.reloadData(TrendingFragment.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The network is checked again at tap time. Online, the player gets "Position" plus the
     * TrendingRingtone as "RingtoneData". Offline, only the network_not_available message is
     * shown.
     */
    public final void openRingtone(int position) {
        try {
            AppUtils.NetworkChecker instance = AppUtils.MarketLauncher;
            Context context1 = this.k();
            if (context1 == null) {
                h_2.a();
                throw null;
            }

            h_2.a(context1, "context!!");
            if (instance.isNetworkAvailable(context1)) {
                context1 = this.k();
                if (context1 == null) {
                    h_2.a();
                    throw null;
                }

                h_2.a(context1, "context!!");
                // position must be a valid index into trendingRingtones. An out-of-range value
                // throws and is printed by the catch below.
                l.a.a.h.a.a(context1, SongPlayActivity.class, new g.d[]{new g.d<>("Position", position), new g.d<>("RingtoneData", (new j_2()).a(this.trendingRingtones.get(position)))});
            } else {
                context1 = this.k();
                if (context1 == null) {
                    h_2.a();
                    throw null;
                }

                h_2.a(context1, "context!!");
                Context resourceContext = this.k();
                if (resourceContext == null) {
                    h_2.a();
                    throw null;
                }

                h_2.a(resourceContext, "context!!");
                String message = resourceContext.getResources().getString(R.string.network_not_available);
                h_2.a(message, "context!!.resources.getS…ng.network_not_available)");
                b.g.a.a.c.b.c.a(context1, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null without caching when J is null. A found view is cached by id; a null result is
     * stored but treated as a miss on later calls.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View rootView = this.J;
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void z() {
        super.z();
        onContentReady();
    }

    /**
     * Static accessor so the nested task can read categories.
     */
    public static final ArrayList getCategories(TrendingFragment fragment) {
        return fragment.categories;
    }

    public static final void onTrendingClick(TrendingFragment fragment, int position) {
        fragment.openRingtone(position);
    }

    // Loads the categories and trending ringtones from the server
    public final void fetchHomeData() {
        try {
            // pbLoading is shown first. It is hidden on success, on request error, and when
            // building or sending the request throws.
            ProgressBar pbLoading=(ProgressBar)findCachedView(ViewIds.pbLoading);
            h_2.a(pbLoading, "pbLoading");
            pbLoading.setVisibility(View.VISIBLE);
            b.e.a.a.i_2 requestBuilder = new b.e.a.a.i_2("https://ringtones.example/App/Allringtone/ringtone/cat");
            requestBuilder.a = b.e.a.f_2.HIGH;
            new b.e.a.a(requestBuilder).a(new b.e.e.c() {
                @Override
                public void a(JSONObject response) {
                    try {
                        if (response == null) {
                            h_2.a("response");
                            throw null;
                        }
                        // The status is compared as the string "200". Any other status changes
                        // nothing: the lists stay as they were and pbLoading stays visible.
                        if (h_2.a((Object) response.getString("status"), (Object) "200")) {
                            JSONArray categoryArray = response.getJSONArray("cat");
                            int categoryCount = categoryArray.length();
                            // Each entry is turned back into a JSON string and parsed by new
                            // j_2().a(..., Cat.class). If one entry fails, the loop stops and
                            // earlier entries are kept.
                            for (int i = 0; i < categoryCount; i++) {
                                TrendingFragment.this.categories.add(new j_2().a(categoryArray.getJSONObject(i).toString(), Cat.class));
                            }
                            CategoryAdapter currentCategoryAdapter = TrendingFragment.this.categoryAdapter;
                            if (currentCategoryAdapter == null) {
                                h_2.b("categoryAdapter");
                                throw null;
                            }
                            // Categories are notified before the trending array is read, so a
                            // failure there still leaves the new categories shown.
                            currentCategoryAdapter.notifyDataSetChanged();
                            JSONArray trendingArray = response.getJSONArray("trendingRingtone");
                            int trendingCount = trendingArray.length();
                            for (int i = 0; i < trendingCount; i++) {
                                TrendingFragment.this.trendingRingtones.add(new j_2().a(trendingArray.getJSONObject(i).toString(), TrendingRingtone.class));
                            }
                            RingtoneListAdapter currentTrendingAdapter = TrendingFragment.this.trendingAdapter;
                            if (currentTrendingAdapter == null) {
                                h_2.b("trendingRingtoneAdapter");
                                throw null;
                            }
                            currentTrendingAdapter.notifyDataSetChanged();
                            ProgressBar loadingBar = (ProgressBar) TrendingFragment.this.findCachedView(ViewIds.pbLoading);
                            h_2.a(loadingBar, "pbLoading");
                            loadingBar.setVisibility(View.GONE);
                            View groupView = (Group) TrendingFragment.this.findCachedView(ViewIds.gpRingtoneView);
                            h_2.a(groupView, "gpRingtoneView");
                            groupView.setVisibility(View.VISIBLE);
                            groupView = (Group) TrendingFragment.this.findCachedView(ViewIds.gpNetWorkUnavailable);
                            h_2.a(groupView, "gpNetWorkUnavailable");
                            groupView.setVisibility(View.GONE);
                        }
                    } catch (Throwable thrown) {
                        // Any throwable from parsing escapes this callback unchanged instead of
                        // being handled here.
                        throw rethrow(thrown);
                    }
                }

                @Override
                public void a(b.e.c.a error) {
                    // pbLoading is always hidden here. The message is shown only if k() is
                    // non-null.
                    ProgressBar loadingBar = (ProgressBar) TrendingFragment.this.findCachedView(ViewIds.pbLoading);
                    h_2.a(loadingBar, "pbLoading");
                    loadingBar.setVisibility(View.GONE);
                    Context context = TrendingFragment.this.k();
                    if (context != null) {
                        b.g.a.a.c.b.c.a(context, "Try After Some Time ! !");
                    }
                }

                // Rethrows checked exceptions unchanged
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    // The unchecked cast to T lets a checked exception pass through a method that
                    // declares none. The RuntimeException return type only lets callers write
                    // throw rethrow(...).
                    throw (T) thrown;
                }
            });
        } catch (Exception e) {
            // A synchronous failure while building or sending the request hides the spinner before
            // the trace is printed.
            ProgressBar pbLoading=(ProgressBar)findCachedView(ViewIds.pbLoading);
            h_2.a(pbLoading, "pbLoading");
            pbLoading.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    public static final void reloadData(TrendingFragment fragment) {
        fragment.fetchHomeData();
    }

    // Clears the cached view lookups
    @Override
    public void onContentReady() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public TrendingFragment() {
        // The lists start empty so the adapters built in setupViews always receive a non-null
        // list.
        this.categories = new ArrayList();
        this.trendingRingtones = new ArrayList();
    }

    public static final class Companion {
        public final TrendingFragment newInstance() {
            return new TrendingFragment();
        }

        public Companion(g.m.c.e_2 constructorMarker) {
        }
    }
}
