/*
 * Supplies an EVA animation's dynamic content: the avatar bitmap for the "avatar" tag and the
 * nickname text for the "name" tag.
 */
package com.fendavia.room.activity

import android.graphics.Bitmap
import com.fendavia.core.utils.LogUtils
import com.yy.yyeva.inter.IEvaFetchResource
import com.yy.yyeva.mix.EvaResource
import com.yy.yyeva.mix.EvaSrc

internal class RoomCarFetchResource(
    private val avatar: Bitmap?,
    private val nickname: String?,
) : IEvaFetchResource {

    override fun setImage(resource: EvaResource, result: (Bitmap?, EvaSrc.FitType) -> Unit) {
        LogUtils.d("GiftCarResource setImage ${resource.tag}")
        // Only the "avatar" tag receives a bitmap. Every other tag receives null, and all of them
        // use FIT_XY.
        result(
            if (resource.tag == "avatar") avatar else null,
            EvaSrc.FitType.FIT_XY
        )
    }

    override fun setText(resource: EvaResource, result: (EvaResource) -> Unit) {
        // A null or blank nickname leaves the resource's existing text unchanged.
        if (resource.tag == "name" && !nickname.isNullOrBlank()) {
            resource.text = nickname
        }
        result(resource)
    }

    override fun releaseSrc(resources: List<EvaResource>) {}
}
