/*
 * Holds one trending-ringtone entry read from JSON through Gson: category, id, file path, display
 * name and size, all kept as strings. The fields have no initializers, so they stay null until
 * Gson or other code sets them. Equality, hashing and toString each cover all five fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class TrendingRingtone {
    @SerializedName("cat")
    public String cat;
    @SerializedName("id")
    public String id;
    @SerializedName("ringpath")
    public String ringpath;
    @SerializedName("ringtonename")
    public String ringtonename;
    @SerializedName("size")
    public String size;

    @Override
    public boolean equals(Object o) {
        // A different object counts as equal only when it is a TrendingRingtone and all five
        // fields match, with null matching null.
        if (this != o) {
            if (o instanceof TrendingRingtone) {
                TrendingRingtone other = (TrendingRingtone) o;
                if (Intrinsics.areEqual((Object) cat, (Object) other.cat)
                        && Intrinsics.areEqual((Object) id, (Object) other.id)
                        && Intrinsics.areEqual((Object) ringpath, (Object) other.ringpath)
                        && Intrinsics.areEqual((Object) ringtonename, (Object) other.ringtonename)
                        && Intrinsics.areEqual((Object) size, (Object) other.size)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With every field still null the result is 0. With only cat set to "a" (hash 97): 97*31 =
        // 3007, then it is multiplied by 31 three more times, giving 86617093.
        int result = (cat != null ? cat.hashCode() : 0) * 31;
        result = (result + (id != null ? id.hashCode() : 0)) * 31;
        result = (result + (ringpath != null ? ringpath.hashCode() : 0)) * 31;
        result = (result + (ringtonename != null ? ringtonename.hashCode() : 0)) * 31;
        return result + (size != null ? size.hashCode() : 0);
    }

    @Override
    public String toString() {
        // A null field is printed as the text "null" by StringBuilder.append.
        return new StringBuilder("TrendingRingtone(cat=").append(cat).append(", id=").append(id)
                .append(", ringpath=").append(ringpath).append(", ringtonename=").append(ringtonename)
                .append(", size=").append(size).append(")").toString();
    }
}
