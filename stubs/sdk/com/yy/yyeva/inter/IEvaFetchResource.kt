// Stand-in for the YY EVA SDK, which can't be had here: the app-supplied provider of images/texts mixed into an EVA animation.
package com.yy.yyeva.inter

import android.graphics.Bitmap
import com.yy.yyeva.mix.EvaResource
import com.yy.yyeva.mix.EvaSrc

/** Kotlin, because the app overrides these with Kotlin function-typed parameters. */
interface IEvaFetchResource {
    fun setImage(resource: EvaResource, result: (Bitmap?, EvaSrc.FitType) -> Unit)

    fun setText(resource: EvaResource, result: (EvaResource) -> Unit)

    fun releaseSrc(resources: List<EvaResource>)
}
