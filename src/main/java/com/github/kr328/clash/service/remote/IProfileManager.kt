/*
 * A profile is edited in two stages: create or patch fills a pending copy, and commit turns it
 * into the imported one. queryByUUID, setActive and delete then work on that result.
 */
package com.github.kr328.clash.service.remote

import com.github.kr328.clash.service.model.Profile
import java.util.UUID

/**
 * The profile store of the background service.
 */
interface IProfileManager {
    /** Creates a pending profile with an empty folder pendingDir/<uuid>. */
    suspend fun create(type: Profile.Type, name: String, source: String): UUID

    /** Sets name, source and interval of the pending profile, starting it from the imported one. */
    suspend fun patch(uuid: UUID, name: String, source: String, interval: Long)

    /**
     * Checks the pending config and makes it the imported profile. callback is for progress of
     * fetching a source; File profiles fetch nothing, so it gets no calls.
     */
    suspend fun commit(uuid: UUID, callback: ((String) -> Unit)?)

    /**
     * Returns null when no profile with that uuid exists.
     */
    suspend fun queryByUUID(uuid: UUID): Profile?

    /** Remembers the profile the proxy loads. */
    suspend fun setActive(profile: Profile)

    suspend fun delete(uuid: UUID)
}
