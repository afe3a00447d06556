/*
 * Shows a list of promoted apps with one of them, picked at random, featured in a separate card.
 * On view creation, refreshView shows the list stored under "APPSLIST" if one exists. If nothing
 * is stored, it POSTs the package name and device id to the server. On success the server's JSON
 * array is parsed into PromotionData and stored, and showApps displays it. Network loss, a server
 * status other than "200" and request errors all reveal clNetworkContainer, whose click retries
 * the same cached-then-server path. Each onResume re-reads the cache and replaces both the
 * featured app and the list adapter.
 */
package app.ringtone.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.BaseAdFragment
import app.adapter.PromotionAdapter
import app.model.PromotionData
import app.utils.AppUtils
import app.utils.WindowInsetsHelper
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.irozon.sneaker.Sneaker
import com.jalradex.birdringtone.R
import kotlinx.android.synthetic.clearFindViewByIdCache
import kotlinx.android.synthetic.main.fragment_our_apps.*
import org.json.JSONArray
import org.json.JSONObject

class OurAppsFragment : BaseAdFragment(), View.OnClickListener {

    /**
     * This holds the package name of the featured app and is passed to openLink when the card is
     * tapped; it stays empty until showTrendingApp runs.
     */
    private var trendingAppLink:String = ""

    companion object {
        fun newInstance(): OurAppsFragment {
            return OurAppsFragment()
        }
    }

    @SuppressLint("HardwareIds")
    fun loadAppsFromServer() {
        try {
            // The list is hidden and the spinner shown until a reply arrives; showApps or the
            // failure branches later hide the spinner.
            nsvAppsList.visibility = View.GONE
            pbLoadApps.visibility = View.VISIBLE

            val androidId = Settings.Secure.getString(context!!.contentResolver,
                Settings.Secure.ANDROID_ID).toString()

            // The try only covers building and sending the request; onResponse and onError run
            // later, outside it.
            AndroidNetworking.post("https://apps.example/App/promo/api/data")
                .addBodyParameter("packageName", context!!.packageName)
                .addBodyParameter("deviceId", androidId)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object :
                JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // status is a field of the JSON body, compared as the string "200", not the
                    // HTTP response code. Any other status offers the retry container.
                    if (response.getString("status") == "200") {

                        // Each object in the "splash" array becomes one PromotionData through
                        // Gson, in array order.
                        val jArray = response.getJSONArray("splash")

                        val resultList:ArrayList<PromotionData> = ArrayList()
                        for (i in 0 until jArray.length()) {
                            resultList.add(Gson().fromJson(jArray.getJSONObject(i).toString(), PromotionData::class.java))
                        }

                        // The raw array text is cached, so later calls to getSavedApps rebuild the
                        // list without a network call.
                        val prefEditor = pref.edit().apply {
                            putString("APPSLIST", jArray.toString())
                        }

                        prefEditor.apply()

                        showApps(resultList)

                        nsvAppsList.visibility = View.VISIBLE
                    } else {
                        pbLoadApps.visibility = View.GONE
                        clNetworkContainer.visibility = View.VISIBLE
                    }
                }

                // The toast is skipped once the fragment has no context, but the view visibilities
                // are still changed.
                override fun onError(error: ANError) {
                    context?.let {
                        WindowInsetsHelper.showToast(it, "Try After Some Time ! !")
                    }

                    pbLoadApps.visibility = View.GONE
                    nsvAppsList.visibility = View.GONE
                    clNetworkContainer.visibility = View.VISIBLE
                }
            })

        } catch (ex: Exception) {
            // This path is reached by exceptions thrown before or while sending, such as a null
            // context reaching the !! operators.
            pbLoadApps.visibility = View.GONE
            nsvAppsList.visibility = View.GONE
            clNetworkContainer.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_our_apps, container, false)
    }

    fun showTrendingApp(appList: ArrayList<PromotionData>) {
        // random() throws on an empty list, and callers of showTrendingApp either check for an
        // empty list first or catch the exception.
        var trendingApp = appList.random()

        WindowInsetsHelper.loadImage(ivTrendingAppIcon, context as Activity, trendingApp.icon)
        WindowInsetsHelper.loadImage(ivTrendingBanner, context as Activity, trendingApp.banner)

        tvTrendingAppName.text = trendingApp.name
        trendingAppLink = trendingApp.packageName
        // The rating is fixed at 4.0 for every featured app and does not come from PromotionData.
        rbTrendingAppRating.rating = 4.0f

        // This removes the featured app from the caller's list, so the adapter built from that
        // same list does not show it again.
        appList.remove(trendingApp)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.clNetworkContainer -> {
                // The retry prefers cached apps and contacts the server only when the cache is
                // empty or cannot be parsed.
                if (AppUtils.NetworkChecker.isNetworkAvailable(context!!)) {
                    if (getSavedApps().size != 0) {
                        showApps(getSavedApps())
                    } else {
                        loadAppsFromServer()
                    }
                } else {
                    Sneaker.with(this)
                        .setTitle("Error!!")
                        .setMessage("Network Unavailable !!!")
                        .sneakError()
                }
            }
            R.id.cvTrending -> {
                AppUtils.NetworkChecker.openLink(context!!, trendingAppLink)
            }
        }
    }

    /**
     * The nested try keeps a failure while attaching listeners separate from a failure in
     * refreshView; both are only printed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            refreshView()
            try {
                clNetworkContainer.setOnClickListener(this)
                cvTrending.setOnClickListener(this)
            } catch (ex:Exception) {
                ex.printStackTrace()
            }

        } catch (ex:Exception) {
            ex.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        // Each resume features a new random app, and the list is rebuilt from the same fresh copy
        // without it.
        val savedApps = getSavedApps()
        if (savedApps.isNotEmpty()) {
            showTrendingApp(savedApps)
            // On the first display, this pick replaces the one made in refreshView, since onResume
            // runs after onViewCreated.
            rvOurAppsList.adapter = PromotionAdapter(context!!, savedApps)
        }
    }

    fun getSavedApps(): ArrayList<PromotionData> {
        try {
            // Missing or unparsable stored data makes JSONArray throw, and the catch then returns
            // an empty list.
            val pref = context?.getSharedPreferences(context?.resources?.getString(R.string.app_name), Context.MODE_PRIVATE)
            val savedList = JSONArray(pref?.getString("APPSLIST", "").toString())

            val resultList:ArrayList<PromotionData> = ArrayList()
            for (i in 0 until savedList.length()) {
                resultList.add(Gson().fromJson(savedList.get(i).toString(), PromotionData::class.java))
            }

            return resultList
        } catch (ex:Exception) {
            ex.printStackTrace()
        }

        return ArrayList()
    }

    fun refreshView() {

        try {
            if (AppUtils.NetworkChecker.isNetworkAvailable(context!!)) {
                // getSavedApps parses the stored array again on each call, so this branch parses
                // it twice.
                if (getSavedApps().isEmpty()) {
                    loadAppsFromServer()
                } else {
                    clNetworkContainer.visibility = View.GONE
                    nsvAppsList.visibility = View.VISIBLE
                    showApps(getSavedApps())
                }
            } else {
                // With no network, the cache is not consulted at all; the retry container is shown
                // instead.
                clNetworkContainer.visibility = View.VISIBLE
                nsvAppsList.visibility = View.GONE
            }
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

    // Clears the cached view lookups
    override fun clearViewCache() {
        clearFindViewByIdCache()
    }

    fun showApps(list: ArrayList<PromotionData>) {
        try {
            clNetworkContainer.visibility = View.GONE
            nsvAppsList.visibility = View.VISIBLE

            pbLoadApps.visibility = View.GONE
            // showTrendingApp runs before the adapter is built, so the featured app is removed
            // from the list before the list is displayed.
            showTrendingApp(list)
            rvOurAppsList.adapter = PromotionAdapter(context!!, list)
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }
}
