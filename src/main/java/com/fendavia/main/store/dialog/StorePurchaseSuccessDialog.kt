/*
 * Success dialog variant that reuses StoreSuccessDialog, passing null for the friend.
 */
package com.fendavia.main.store.dialog

import android.content.Context
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.main.store.model.StoreSaleUi

class StorePurchaseSuccessDialog(
    context: Context,
    product: StoreProductUi,
    sale: StoreSaleUi
) : StoreSuccessDialog(context, product, sale, null)
