/*
 * Deletes a profile through the profile manager, but only when a lookup by its UUID finds it.
 */
package com.github.kr328.clash.idfly.domain

import com.github.kr328.clash.service.remote.IProfileManager

import java.util.UUID

internal suspend fun deleteProfileIfPresent(
    manager: IProfileManager,
    profileId: UUID,
) {
    manager.queryByUUID(profileId) ?: return
    manager.delete(profileId)
}
