package com.garteno.framework.di.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's only AppGlideModule; Glide generates GlideApp in this package from it.
 */
@GlideModule
public final class FrameworkGlideModule extends AppGlideModule {
}
