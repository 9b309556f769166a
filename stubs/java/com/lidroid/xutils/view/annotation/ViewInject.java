package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for xUtils 2's view-injection mark (com.lidroid.xutils; no registry serves xUtils 2): a
 * field so marked gets the view with this id from {@link com.lidroid.xutils.ViewUtils#inject}.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view's id. */
    int value();
}
