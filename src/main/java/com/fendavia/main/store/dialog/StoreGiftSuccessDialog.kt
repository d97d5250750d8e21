/*
 * Success dialog variant that passes the selected friend on to StoreSuccessDialog alongside the
 * product and sale.
 */
package com.fendavia.main.store.dialog

import android.content.Context
import com.fendavia.main.store.model.StoreFriendUi
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.main.store.model.StoreSaleUi

class StoreGiftSuccessDialog(
    context: Context,
    product: StoreProductUi,
    sale: StoreSaleUi,
    friend: StoreFriendUi
) : StoreSuccessDialog(context, product, sale, friend)
