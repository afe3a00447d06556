/*
 * Holds one promotion record read from JSON through Gson, with twelve string fields named after
 * its JSON keys. Every field starts as an empty string, so an instance built through the
 * no-argument constructor has no null fields until something assigns one. Equality compares all
 * twelve fields, hashing folds all twelve into one int, and toString prints all twelve. None of
 * these methods change state, so the object can be compared, hashed and logged in any order.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PromotionData {
    /**
     * The empty-string initializer is what a key absent from the JSON leaves in place when Gson
     * builds the object through this class's default constructor.
     */
    @SerializedName("ad_exit")
    public String adExit = "";
    @SerializedName("ad_interstitial")
    public String adInterstitial = "";
    @SerializedName("ad_splash")
    public String adSplash = "";
    @SerializedName("animated")
    public String animated = "";
    @SerializedName("appLink")
    public String appLink = "";
    @SerializedName("banner")
    public String banner = "";
    @SerializedName("icon")
    public String icon = "";
    @SerializedName("id")
    public String id = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("packageName")
    public String packageName = "";
    @SerializedName("shortDescription")
    public String shortDescription = "";
    @SerializedName("status")
    public String status = "";

    /**
     * Only banner has a getter; the other fields are read directly.
     */
    public final String getBanner() {
        return banner;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true for the same reference; otherwise the other object must be a PromotionData
        // with every field equal.
        if (this != o) {
            if (o instanceof PromotionData) {
                PromotionData other = (PromotionData) o;
                // Fields are checked from adExit to status, and the first mismatch ends the check.
                // areEqual treats two nulls as equal, so a field set to null still compares
                // without throwing.
                if (Intrinsics.areEqual((Object) adExit, (Object) other.adExit)
                        && Intrinsics.areEqual((Object) adInterstitial, (Object) other.adInterstitial)
                        && Intrinsics.areEqual((Object) adSplash, (Object) other.adSplash)
                        && Intrinsics.areEqual((Object) animated, (Object) other.animated)
                        && Intrinsics.areEqual((Object) appLink, (Object) other.appLink)
                        && Intrinsics.areEqual((Object) banner, (Object) other.banner)
                        && Intrinsics.areEqual((Object) icon, (Object) other.icon)
                        && Intrinsics.areEqual((Object) id, (Object) other.id)
                        && Intrinsics.areEqual((Object) name, (Object) other.name)
                        && Intrinsics.areEqual((Object) packageName, (Object) other.packageName)
                        && Intrinsics.areEqual((Object) shortDescription, (Object) other.shortDescription)
                        && Intrinsics.areEqual((Object) status, (Object) other.status)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step adds the next field's hash and multiplies by 31, and int overflow wraps
        // silently. A fresh instance has twelve empty strings, each hashing to 0, so its hash is
        // 0.
        int result = (adExit != null ? adExit.hashCode() : 0) * 31;
        result = (result + (adInterstitial != null ? adInterstitial.hashCode() : 0)) * 31;
        result = (result + (adSplash != null ? adSplash.hashCode() : 0)) * 31;
        result = (result + (animated != null ? animated.hashCode() : 0)) * 31;
        result = (result + (appLink != null ? appLink.hashCode() : 0)) * 31;
        result = (result + (banner != null ? banner.hashCode() : 0)) * 31;
        result = (result + (icon != null ? icon.hashCode() : 0)) * 31;
        result = (result + (id != null ? id.hashCode() : 0)) * 31;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        result = (result + (packageName != null ? packageName.hashCode() : 0)) * 31;
        result = (result + (shortDescription != null ? shortDescription.hashCode() : 0)) * 31;
        // The last field is added without a final multiplication, matching the other model
        // classes.
        return result + (status != null ? status.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Every field is printed, including empty ones, so an unset field shows as "name=" with
        // nothing after it.
        return new StringBuilder("PromotionData(adExit=").append(adExit).append(", adInterstitial=").append(adInterstitial)
                .append(", adSplash=").append(adSplash).append(", animated=").append(animated).append(", appLink=")
                .append(appLink).append(", banner=").append(banner).append(", icon=").append(icon).append(", id=")
                .append(id).append(", name=").append(name).append(", packageName=").append(packageName)
                .append(", shortDescription=").append(shortDescription).append(", status=").append(status)
                .append(")").toString();
    }
}
