/*
 * Lists the ringtones of one category, passed as JSON in the "CategoryData" intent extra, fetching
 * them from a server by category id and showing them in a RecyclerView. onCreate parses the
 * category, sets the title, loads a banner, builds the adapter over the ringtones list and then
 * starts the request, whose response appends to that list and refreshes the adapter. Tapping a row
 * shows an interstitial, then opens SongPlayActivity with the position and that ringtone as JSON
 * if the network is available. Back, from the button or the system, also passes through an
 * interstitial before finishing.
 */
package com.jalradex.birdringtone.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdActivity;
import app.ads.ItemClickListener;
import app.adapter.RingtoneListAdapter;
import app.model.Cat;
import app.model.TrendingRingtone;
import app.utils.AppUtils;
import app.utils.WindowInsetsHelper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.jalradex.birdringtone.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.internals.AnkoInternals;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SongListActivity extends  AdActivity implements View.OnClickListener {
  /**
   * Null until onCreate parses the intent extra; if the extra is absent, onCreate throws at its
   * null check and skips the rest of the setup.
   */
  public Cat category;
  /**
   * Shared by reference with RingtoneListAdapter; adapter positions index straight into it in
   * playRingtone.
   */
  public ArrayList<TrendingRingtone> ringtones = new ArrayList<TrendingRingtone>();
  public RingtoneListAdapter ringtoneAdapter;
  // Views looked up by id, kept after the first lookup.
  public HashMap viewCache;
  /**
   * Shows progress, then posts the category id as catid. Unlike PromotionActivity, the response
   * adds every entry of data with no cap.
   */
  public final void loadRingtones() {
     try {
        showProgress();
        ANRequest.PostRequestBuilder request = new ANRequest.PostRequestBuilder<>("https://apps.example/App/ringtone/data");
        Cat currentCategory = this.category;
        if (currentCategory != null) {
           request.addBodyParameter("catid", currentCategory.id);
           request.setPriority(Priority.HIGH);
           request.build().getAsJSONObject(new JSONObjectRequestListener() {
              @Override
              public void onResponse(JSONObject response) {
                 try {
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    // A status other than "200" adds nothing and only dismisses the progress.
                    if (Intrinsics.areEqual((Object)response.getString("status"), (Object)"200")) {
                       JSONArray ringtonesJson = response.getJSONArray("data");
                       for (int i = 0; i < ringtonesJson.length(); i++) {
                          ringtones.add(getGson().fromJson(ringtonesJson.getJSONObject(i).toString(),
                                  TrendingRingtone.class));
                       }

                       RingtoneListAdapter adapter = ringtoneAdapter;
                       if (adapter == null) {
                          Intrinsics.throwUninitializedPropertyAccessException("trendingRingtoneAdapter");
                       }
                       adapter.notifyDataSetChanged();
                    }

                    // Reached for any status, but skipped when parsing throws, since rethrow
                    // leaves the listener first.
                    dismissProgress();
                 } catch (Throwable thrown) {
                    throw rethrow(thrown);
                 }
              }

              @Override
              public void onError(ANError error) {
                  Context context = getContext();
                  // The toast is skipped when no context is available, but the progress is still
                  // dismissed.
                  if (context != null) {
                    WindowInsetsHelper.showToast(context, "Try After Some Time ! !");
                  }
                  dismissProgress();

              }

              // Rethrows checked JSON exceptions without declaring them.
              private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                  throw (T) thrown;
              }
          });
        } else {
           Intrinsics.throwUninitializedPropertyAccessException("categoryData");
        }
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

  /**
   * position comes from the adapter click and indexes ringtones directly. The extras carry it as
   * Position and the ringtone, serialized by a new Gson, as RingtoneData; without network only a
   * toast is shown.
   */
  public final void playRingtone(int position) {
     try {
        if (AppUtils.NetworkChecker.INSTANCE.isNetworkAvailable(this.getContext())) {
           AnkoInternals.internalStartActivity(this.getContext(), SongPlayActivity.class, new Pair[]{new Pair<>("Position", position), new Pair<>("RingtoneData", new Gson().toJson(ringtones.get(position)))});
        } else {
           Context context = this.getContext();
           String message = this.getContext().getResources().getString(R.string.network_not_available);
           Intrinsics.checkExpressionValueIsNotNull(message, "context.resources.getStr…ng.network_not_available)");
           WindowInsetsHelper.showToast(context, message);
        }
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

  @Override
  public int getLayoutId() {
     return R.layout.activity_song_list;
  }

  @Override
  public void onClick( View v) {
     if (v == null) {
        Intrinsics.checkParameterIsNotNull(v, "v");
     }

     // Goes through onBackPressed, so the back button shows the same interstitial as system Back.
     if (v.getId() == R.id.img_back) {
        try {
           this.onBackPressed();
        } catch (Exception e) {
           e.printStackTrace();
        }
     }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     try {
        WindowInsetsHelper.apply(this, 0, this.findCachedView(R.id.view_need_offset));
        // Without this extra category stays null, and the check below throws into the catch, so
        // the title, banner, list and request are all skipped.
        if (this.getIntent().hasExtra("CategoryData")) {
           this.category = (Cat)this.getGson().fromJson(this.getIntent().getStringExtra("CategoryData"), Cat.class);
        }

        TextView titleView = (TextView)this.findCachedView(R.id.tvTitleName);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitleName");
        Cat currentCategory = this.category;
        if (currentCategory == null) {
           Intrinsics.throwUninitializedPropertyAccessException("categoryData");
        }

        titleView.setText(currentCategory.catname);
        LinearLayout bannerLayout = (LinearLayout)this.findCachedView(R.id.llFbBannerSongList);
        Intrinsics.checkExpressionValueIsNotNull(bannerLayout, "llFbBannerSongList");
        this.loadBannerAd(bannerLayout);
        // setupRecycler precedes loadRingtones because onResponse reads ringtoneAdapter and throws
        // if it is unset.
        this.setupRecycler();
        this.loadRingtones();
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

    /**
     * Static bridge called by OpenRingtone after the interstitial.
     */
    public static final void playRingtoneAt(SongListActivity activity, int position) {
        activity.playRingtone(position);
    }

  /**
   * The adapter's click listener wraps playRingtoneAt in OpenRingtone and hands it to
   * showInterstitialAd, so the player opens only when that callback is invoked.
   */
  public final void setupRecycler() {
     try {

        this.findCachedView(R.id.img_back).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.rvCategoryRingtone);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvCategoryRingtone");
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.ringtoneAdapter = new RingtoneListAdapter(this.getContext(), this.ringtones, new ItemClickListener() {
           @Override
           public void onItemClick(int position) {

              final class OpenRingtone extends Lambda implements Function0 {

                 @Override
                 public Object invoke() {
                    // position is the clicked adapter position captured from onItemClick.
                    playRingtoneAt(SongListActivity.this, position);
                    return Unit.INSTANCE;
                 }
                   OpenRingtone() {
                     super(0);
                  }
              }

              SongListActivity.this.showInterstitialAd(new OpenRingtone());
           }
        });
        recyclerView = (RecyclerView)this.findCachedView(R.id.rvCategoryRingtone);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvCategoryRingtone");
        recyclerView.setAdapter(this.ringtoneAdapter);
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

  /**
   * Same id-keyed cache as in MainActivity: a null lookup is stored but retried on the next call.
   */
  public View findCachedView(int id) {
     if (this.viewCache == null) {
        this.viewCache = new HashMap();
     }

     View view = (View)this.viewCache.get(id);
     if (view == null) {
        view = this.findViewById(id);
        this.viewCache.put(id, view);
     }

     return view;
  }

  @Override
  public void onBackPressed() {
     final class FinishAction extends Lambda implements Function0 {
        @Override
        public Object invoke() {
           SongListActivity.this.finish();
           return Unit.INSTANCE;
        }


        FinishAction() {
           super(0);
        }
     }


     this.showInterstitialAd((Function0)(new FinishAction()));
  }
}
