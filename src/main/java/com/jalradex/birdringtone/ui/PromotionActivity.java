/*
 * Shows a promotion screen with a native ad, up to five promoted apps fetched from a server, and a
 * start row that leads to MainActivity after an interstitial. onCreate loads the native ad, then
 * setupRecycler binds the adapter to the promotions list before loadPromotions sends the request.
 * The response appends into that same list, so the adapter only needs notifyDataSetChanged.
 * Tapping the start row hands AfterAdCallback to showInterstitialAd; when invoked, it calls
 * afterAdClick, which starts MainActivity and finishes this screen.
 */
package com.jalradex.birdringtone.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdActivity;
import app.adapter.PromotionAppAdapter;
import app.model.PromotionData;
import app.utils.WindowInsetsHelper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.ads.NativeAdLayout;
import com.jalradex.birdringtone.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.jetbrains.anko.internals.AnkoInternals;
import org.json.JSONArray;
import org.json.JSONObject;

public final class PromotionActivity extends AdActivity implements View.OnClickListener {
  /**
   * Shared by reference with PromotionAppAdapter; responses append to it rather than replace it.
   */
  public ArrayList<PromotionData> promotions = new ArrayList<>();
  /**
   * Assigned in setupRecycler; onResponse throws if it is still unset.
   */
  public PromotionAppAdapter promotionAdapter;
  // Views looked up by id, kept after the first lookup.
  public HashMap viewCache;

  @SuppressLint({"HardwareIds"})
  public final void loadPromotions() {
     try {
        // Settings.Secure.getString can return null, in which case toString throws and the outer
        // catch drops the whole request.
        String deviceId = Settings.Secure.getString(this.getContext().getContentResolver(), "android_id").toString();
        ANRequest.PostRequestBuilder request = new ANRequest.PostRequestBuilder<>("https://apps.example/App/api/data");
        final String packageName = this.getContext().getPackageName();
        request.addBodyParameter("packageName", packageName);
        request.addBodyParameter("deviceId", deviceId);
        request.setPriority(Priority.HIGH);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
           
           @Override
           public void onResponse(JSONObject response) {
              try {
                 Intrinsics.checkParameterIsNotNull(response, "response");
                 // Only the status string "200" is handled; any other status leaves the progress
                 // view and containers as they are.
                 if (Intrinsics.areEqual((Object)response.getString("status"), (Object)"200")) {
                    JSONArray splashJson = response.getJSONArray("splash");
                    // At most five promoted apps are shown.
                    for (int i = 0; i < 5 && i < splashJson.length(); i++) {
                       getPromotions().add(getGson().fromJson(splashJson.getJSONObject(i).toString(),
                               PromotionData.class));
                    }

                    // The container is shown even when no entry was parsed.
                    if (getPromotions().size() > 0) {
                       findCachedView(R.id.progress_app_promo).setVisibility(View.GONE);
                       findCachedView(R.id.recycler_view_promotion).setVisibility(View.VISIBLE);
                    } else {
                       findCachedView(R.id.progress_app_promo).setVisibility(View.GONE);
                       findCachedView(R.id.recycler_view_promotion).setVisibility(View.GONE);
                    }
                    findCachedView(R.id.linear_promo_container).setVisibility(View.VISIBLE);

                    // The whole splash array, including entries past the fifth, goes to
                    // saveAppsList.
                    String appsJson = splashJson.toString();
                    Intrinsics.checkExpressionValueIsNotNull(appsJson, "jsonArray.toString()");
                    PromotionActivity.this.saveAppsList(appsJson);
                    PromotionAppAdapter adapter = promotionAdapter;
                    if (adapter == null) {
                       Intrinsics.throwUninitializedPropertyAccessException("promotionAdapter");
                    }
                    adapter.notifyDataSetChanged();
                 }
              } catch (Throwable thrown) {
                 // A JSONException, such as a missing status or splash field, leaves the listener
                 // unchanged through rethrow instead of being wrapped.
                 throw rethrow(thrown);
              }
           }

           @Override
           public void onError(ANError error) {
               WindowInsetsHelper.showToast(getContext(), "Try After Some Time ! !");
           }

           // Rethrows checked JSON exceptions without declaring them.
           private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
               throw (T) thrown;
           }

       });
     } catch (Exception e) {
        // Failures are ignored; the promotion list stays as it is.
     }

  }

  @Override
  public void onClick(View v) {
     if (v == null) {
        Intrinsics.checkParameterIsNotNull(v, "v");
     }

     if (v.getId() == R.id.linear_start_app) {
        // MainActivity opens only when showInterstitialAd invokes this callback.
        showInterstitialAd(new PromotionActivity.AfterAdCallback(this));
     }

  }

  /**
   * Static bridge called by AfterAdCallback.invoke with the activity it holds as receiver.
   */
  public static final void afterAdClick(PromotionActivity activity) {
     activity.openMainActivity();
  }

  /**
   * Must run before loadPromotions, since the response reads promotionAdapter and throws if it was
   * never assigned here.
   */
  public final void setupRecycler() {
     try {
        this.findCachedView(R.id.linear_start_app).setOnClickListener(this);
        this.promotionAdapter = new PromotionAppAdapter(this.getContext(), this.promotions);
        RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.recycler_view_promotion);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this.promotionAdapter);
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

  public final void openMainActivity() {
     try {
        AnkoInternals.internalStartActivity(this, MainActivity.class, new Pair[0]);
        // Finishing removes this screen from the back stack, so Back in MainActivity does not
        // return here.
        this.finish();
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

  public final ArrayList<PromotionData> getPromotions() {
     return promotions;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     try {
        WindowInsetsHelper.setupWindow(this);
        NativeAdLayout nativeAdLayout = (NativeAdLayout)findCachedView(R.id.fb_native_ad_container);
        Intrinsics.checkExpressionValueIsNotNull(nativeAdLayout, "fb_native_ad_container");
        ImageView appBanner = (ImageView)findCachedView(R.id.img_app_banner);
        Intrinsics.checkExpressionValueIsNotNull(appBanner, "img_app_banner");
        loadNativeAd(nativeAdLayout, appBanner);
        // setupRecycler precedes loadPromotions so the adapter exists before any response arrives.
        setupRecycler();
        loadPromotions();
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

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
  public int getLayoutId() {
     return R.layout.activity_promotional;
  }

  /**
   * Function reference to afterAdClick: getName, getSignature and getOwner describe the target to
   * Kotlin reflection, and invoke calls it on the receiver passed to the constructor.
   */
  private final class AfterAdCallback extends FunctionReference implements Function0 {
     @Override
     public final String getName() {
        return "afterAdClick";
     }

     @Override
     public final String getSignature() {
        return "afterAdClick()V";
     }

     @Override
     public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PromotionActivity.class);
     }

     @Override
     public Object invoke() {
        PromotionActivity.afterAdClick((PromotionActivity)this.receiver);
        return Unit.INSTANCE;
     }

     AfterAdCallback(PromotionActivity activity) {
        super(0, activity);
     }
  }
}
