/*
 * Holds one cat entry read from JSON through Gson, with the keys catImage, catname and id mapped
 * onto public fields. Equality and hashing use all three fields, and a null field counts as equal
 * only to another null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Cat {
    @SerializedName("catImage")
    public String catImage;
    @SerializedName("catname")
    public String catname;
    @SerializedName("id")
    public String id;

    public final String getCatname() {
        return catname;
    }

    @Override
    public boolean equals(Object o) {
        // Same reference returns true at once; otherwise the argument must be a Cat whose three
        // fields match in order.
        if (this != o) {
            if (o instanceof Cat) {
                Cat other = (Cat) o;
                if (Intrinsics.areEqual((Object) catImage, (Object) other.catImage)
                        && Intrinsics.areEqual((Object) catname, (Object) other.catname)
                        && Intrinsics.areEqual((Object) id, (Object) other.id)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each null field adds 0, so a Cat with only catImage "a" (hash 97) gives 97*31 = 3007,
        // then 3007*31 = 93217.
        int result = (catImage != null ? catImage.hashCode() : 0) * 31;
        result = (result + (catname != null ? catname.hashCode() : 0)) * 31;
        return result + (id != null ? id.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("Cat(catImage=").append(catImage).append(", catname=").append(catname)
                .append(", id=").append(id).append(")").toString();
    }
}
