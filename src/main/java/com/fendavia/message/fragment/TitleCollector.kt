/*
 * Writes each emitted title string into the chat page's name text view.
 */
package com.fendavia.message.fragment

import kotlinx.coroutines.flow.FlowCollector

// 聊天页标题
internal class TitleCollector(private val fragment: ChatFragment) : FlowCollector<String> {

    override suspend fun emit(title: String) {
        fragment.binding.tvName.text = title
    }
}
