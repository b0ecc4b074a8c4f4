// Stand-in for Forge's OnlyIn (host, not rebuilt).
package net.minecraftforge.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nothing is removed on the other side here, unlike Forge, which strips marked members while
 * loading.
 */
@Retention(RetentionPolicy.CLASS)
public @interface OnlyIn {
    Dist value();
}
