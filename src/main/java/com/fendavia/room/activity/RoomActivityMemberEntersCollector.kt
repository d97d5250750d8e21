package com.fendavia.room.activity

/**
 * The collector [observeMemberEnters] hands the room's member entries to. It is the room's
 * [UserEnterCollector] (entry line in the message list, removed after a while) under the name the
 * observer calls it by, so member entries are shown by one class only.
 */
internal typealias RoomActivityMemberEntersCollector = UserEnterCollector
