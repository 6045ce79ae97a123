package unnamed;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-argument method as a subscriber of the bus behind qe.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface qo {
    /**
     * The thread the method is called on.
     */
    ThreadMode a() default ThreadMode.POSTING;

    /**
     * Sticky: the latest sticky event of the type is delivered on register.
     */
    boolean b() default false;
}
