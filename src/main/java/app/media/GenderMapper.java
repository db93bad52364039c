/*
 * Maps the Chinese words for male and female, and the codes "1" and "2", to "M" and "F". Any other
 * value is returned unchanged, and a null argument throws.
 */
package app.media;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

public final class GenderMapper {
    public static final GenderMapper INSTANCE = new GenderMapper();

    public final String toSexCode(String sex) {
        Intrinsics.checkNotNullParameter(sex, "sex");
        String sexType = sex;
        if(TextUtils.equals(sexType,"男") || TextUtils.equals(sexType,"1")){
            sexType = "M";
        }else if(TextUtils.equals(sexType,"女") || TextUtils.equals(sexType,"2")){
            sexType = "F";
        }
        return sexType;
    }
}
