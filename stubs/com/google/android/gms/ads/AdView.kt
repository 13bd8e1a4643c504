/*
 * STAND-IN for Google Mobile Ads' AdView (com.google.android.gms:play-services-ads), which no
 * registry here serves. An ad service is not rebuilt: this is a plain view that shows nothing,
 * there only so that MainActivity's adView field has its type.
 */
package com.google.android.gms.ads

import android.content.Context
import android.view.View

/**
 * Extends View, whereas the real AdView is a ViewGroup.
 */
class AdView(context: Context) : View(context)
