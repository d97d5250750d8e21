package com.fendavia.router.service

import androidx.fragment.app.Fragment

/**
 * Mine module service provider.
 */
interface IMineService {
    /**
     * Provides the mine fragment.
     */
    fun getMineFragment(): Fragment
}
