// Stand-in for skin-support's @Skinable (not served on Maven Central): marks an activity that follows
// the skin while SkinCompatManager.setSkinAllActivityEnable(false) is set.
package skin.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Skinable {
}
