// Stand-in for AndroidX OnLifecycleEvent: marks an observer method with the event it answers.
package androidx.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface t_2 {
    f_2.b_2 value();
}
