package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeNetworkDevice
import app.home.model.StatusTag
import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Implementation of DeviceSortUseCase that handles device sorting logic.
 *
 * Sorts devices based on status tags and other relevant properties using a hierarchical sorting algorithm.
 */
class DeviceSortUseCaseImpl : DeviceSortUseCase {

    /**
     * Sort devices based on various criteria.
     *
     * @param devices List of devices to sort
     * @return Flow emitting sorted list of devices
     */
    override fun sortDevices(devices: List<HomeNetworkDevice>): Flow<DomainResult<List<HomeNetworkDevice>>> {
        // sortedWith is stable and returns a new list, so devices the comparator calls equal keep
        // their input order and the input stays unchanged. An empty list yields an empty success.
        val sortedDevices = devices.sortedWith(DeviceComparator())
        // Always a single SuccessResult emission, since sorting itself has no failure path.
        return flowOf(DomainResult.SuccessResult(sortedDevices))
    }

    /**
     * Comparator implementation for sorting devices.
     *
     * Implements a hierarchical sorting algorithm based on status tags:
     * 0. My device
     * 1. Real-time priority devices
     * 2. Internet locked devices
     * 3. VPN
     * 4. WLAN and LAN devices, then guest devices
     * 5. DECT, USB, then mesh and network structure devices
     * Ties are broken by title, IP address and MAC address.
     */
    private class DeviceComparator : Comparator<HomeNetworkDevice> {

        /**
         * OR matches a device holding any of the given tags, AND only one holding all of them.
         */
        private enum class Logic {
            AND,
            OR
        }

        override fun compare(device1: HomeNetworkDevice, device2: HomeNetworkDevice): Int {
            // Each step decides only when it returns non-zero, and zero falls through to the next
            // step. Once both devices match the same group, compareByLogic already breaks the tie
            // by title, IP and MAC, so later groups are never consulted. The MY_DEVICE step uses
            // compareTags without tie-breaking, so two such devices go on to the following
            // criteria.
            return compareTags(device1, device2, Logic.OR, StatusTag.MY_DEVICE)
                ?.takeIf { it != 0 }
                ?: compareRealTimePriority(device1, device2)
                .takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.OR,
                StatusTag.INTERNET_LOCKED,
                StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS,
                StatusTag.INTERNET_LOCKED_AUTOMATIC,
            ).takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.OR,
                StatusTag.VPN
            ).takeIf { it != 0 }
                ?: compareWithExclusion(
                device1,
                device2,
                StatusTag.WLAN,
                listOf(StatusTag.GUEST, StatusTag.FRITZ_DEVICES_MESHED, StatusTag.FRITZ_DEVICES_MESH_SUPPORTED, StatusTag.NETWORK_STRUCTURE)
            ).takeIf { it != 0 }
                ?: compareWithExclusion(
                device1,
                device2,
                StatusTag.LAN,
                listOf(StatusTag.GUEST, StatusTag.FRITZ_DEVICES_MESHED, StatusTag.FRITZ_DEVICES_MESH_SUPPORTED, StatusTag.NETWORK_STRUCTURE)
            ).takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.AND,
                StatusTag.WLAN,
                StatusTag.GUEST
            ).takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.AND,
                StatusTag.LAN,
                StatusTag.GUEST
            ).takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.OR,
                StatusTag.DECT
            ).takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.OR,
                StatusTag.USB,
            ).takeIf { it != 0 }
                ?: compareMeshConnections(device1, device2)
        }

        /**
         * Compares two devices based on multiple connection status and sorting criteria.
         *
         * @param device1 First device to compare
         * @param device2 Second device to compare
         * @return Negative number if device1 should come before device2,
         *         positive number if device1 should come after device2,
         *         zero if order doesn't matter
         */
        private fun compareMeshConnections(device1: HomeNetworkDevice, device2: HomeNetworkDevice): Int {
            // Devices are ordered by role first (meshed, mesh-supported, network structure) and by
            // link within each role (WLAN, powerline, LAN). The last step returns 0 when neither
            // device matches, so devices without any of these tags keep their input order.
            return compareByLogic(device1, device2, Logic.AND, StatusTag.FRITZ_DEVICES_MESHED, StatusTag.WLAN)
                .takeIf { it != 0 }
                ?: compareByLogic(device1, device2, Logic.AND, StatusTag.FRITZ_DEVICES_MESHED, StatusTag.POWERLINE)
                    .takeIf { it != 0 }
                ?: compareByLogic(device1, device2, Logic.AND, StatusTag.FRITZ_DEVICES_MESHED, StatusTag.LAN)
                    .takeIf { it != 0 }
                ?: compareByLogic(device1, device2, Logic.AND, StatusTag.FRITZ_DEVICES_MESH_SUPPORTED, StatusTag.WLAN)
                    .takeIf { it != 0 }
                ?: compareByLogic(device1, device2, Logic.AND, StatusTag.FRITZ_DEVICES_MESH_SUPPORTED, StatusTag.POWERLINE)
                    .takeIf { it != 0 }
                ?: compareByLogic(device1, device2, Logic.AND, StatusTag.FRITZ_DEVICES_MESH_SUPPORTED, StatusTag.LAN)
                    .takeIf { it != 0 }
                ?: compareByLogic(device1, device2, Logic.AND, StatusTag.NETWORK_STRUCTURE, StatusTag.WLAN)
                    .takeIf { it != 0 }
                ?: compareByLogic(device1, device2, Logic.AND, StatusTag.NETWORK_STRUCTURE, StatusTag.POWERLINE)
                    .takeIf { it != 0 }
                ?: compareByLogic(device1, device2, Logic.AND, StatusTag.NETWORK_STRUCTURE, StatusTag.LAN)
        }

        /**
         * Real-time devices without any lock tag come first, then real-time devices holding each
         * lock tag in turn. For example, a prioritized unlocked device sorts before a prioritized
         * device tagged INTERNET_LOCKED.
         */
        private fun compareRealTimePriority(device1: HomeNetworkDevice, device2: HomeNetworkDevice) =
            compareWithExclusion(
                device1,
                device2,
                StatusTag.REAL_TIME_PRIORITIZED,
                lowerPriorityTags = listOf(
                    StatusTag.INTERNET_LOCKED,
                    StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS,
                    StatusTag.INTERNET_LOCKED_AUTOMATIC
                )
            ).takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.AND,
                StatusTag.REAL_TIME_PRIORITIZED,
                StatusTag.INTERNET_LOCKED,
            ).takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.AND,
                StatusTag.REAL_TIME_PRIORITIZED,
                StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS,
            ).takeIf { it != 0 }
                ?: compareByLogic(
                device1,
                device2,
                Logic.AND,
                StatusTag.REAL_TIME_PRIORITIZED,
                StatusTag.INTERNET_LOCKED_AUTOMATIC,
            )


        /**
         * Compares two devices by status tag properties.
         *
         * If the first device has exclusively the tag to be compared and not excluded tags,
         * it will be considered superior, i.e. comes earlier than the secondary device
         *
         * @param device1 First device to compare
         * @param device2 Second device to compare
         * @param statusTag The status tag to base the comparison on
         * @param lowerPriorityTags Tags that represent lower priority for sorting if present
         * @return Negative number if device1 is exclusively within criteria,
         * positive number if device2 is exclusively within criteria, the result of
         * [compareByLogic] if both are, zero if neither is
         */
        private fun compareWithExclusion(
            device1: HomeNetworkDevice,
            device2: HomeNetworkDevice,
            statusTag: StatusTag,
            lowerPriorityTags: List<StatusTag>
        ): Int {
            var d1Exclusive = false
            if (device1.statusTags.contains(statusTag)) {
                val d1IncludesDiffusingTag = lowerPriorityTags.firstOrNull {
                    device1.statusTags.contains(it)
                }
                d1Exclusive = d1IncludesDiffusingTag == null
            }
            var d2Exclusive = false
            if (device2.statusTags.contains(statusTag)) {
                val d2IncludesDiffusingTag = lowerPriorityTags.firstOrNull {
                    device2.statusTags.contains(it)
                }
                d2Exclusive = d2IncludesDiffusingTag == null
            }

            if (d1Exclusive && !d2Exclusive) {
                return -1
            } else if (!d1Exclusive && d2Exclusive) {
                return 1
            }

            // When both are exclusive, compareTags yields 0, so the tie is broken by title, IP and
            // MAC. When neither is exclusive the result is 0 even if both hold statusTag, which
            // leaves the decision to later steps. For example, two guest WLAN devices reach the
            // WLAN and GUEST step.
            return if (d1Exclusive) {
                compareByLogic(device1, device2, Logic.OR, statusTag)
            } else {
                0
            }
        }

        /**
         * Compares two devices using a specific status comparison method.
         *
         * @param device1 First device to compare
         * @param device2 Second device to compare
         * @param logic Method of comparison (AND or OR)
         * @param statusTag One or more status tags to compare on
         * @return Negative number if device1 should come before device2,
         *         positive number if device1 should come after device2,
         *         zero if neither device matches or title, IP and MAC address are equal
         */
        private fun compareByLogic(
            device1: HomeNetworkDevice,
            device2: HomeNetworkDevice,
            logic: Logic,
            vararg statusTag: StatusTag
        ): Int {
            // compareTags returns null when neither device matches and 0 when both do. Only the
            // both-match case goes on to tie-breaking, so non-matching pairs fall through with 0.
            return compareTags(device1, device2, logic, *statusTag).let {
                when (it) {
                    null -> 0
                    0 -> {
                        // Titles compare case-insensitively, so "router" and "Router" tie and the
                        // IP address decides.
                        compareTitles(device1, device2)
                            .takeIf { it != 0 }
                            ?: compareIpAddresses(device1, device2)
                                .takeIf { it != 0 }
                            ?: compareMacAddresses(device1, device2)
                    }
                    else -> it
                }
            }
        }

        /**
         * Compares title of two devices
         */
        private fun compareTitles(device1: HomeNetworkDevice, device2: HomeNetworkDevice) =
            device1.title.compareTo(device2.title, ignoreCase = true)

        /**
         * Compares IP addresses of two devices with null handling.
         */
        private fun compareIpAddresses(device1: HomeNetworkDevice, device2: HomeNetworkDevice): Int {
            val ipAddress1 = device1.ipAddress
            val ipAddress2 = device2.ipAddress
            // A device with an IP address sorts before one without, and two missing addresses tie.
            return when {
                ipAddress1 != null && ipAddress2 == null -> -1
                ipAddress1 == null && ipAddress2 != null -> 1
                ipAddress1 != null && ipAddress2 != null ->
                    ipAddress1.compareTo(ipAddress2)

                else -> 0
            }
        }

        /**
         * Compares MAC addresses of two devices with null handling.
         */
        private fun compareMacAddresses(device1: HomeNetworkDevice, device2: HomeNetworkDevice): Int {
            val macAddress1 = device1.macAddress
            val macAddress2 = device2.macAddress
            // Same null rule as for IP addresses: a known MAC sorts first, and two nulls tie.
            return when {
                macAddress1 != null && macAddress2 == null -> -1
                macAddress1 == null && macAddress2 != null -> 1
                macAddress1 != null && macAddress2 != null ->
                    macAddress1.compareTo(macAddress2)

                else -> 0
            }
        }

        /**
         * Compares whether two devices have a given tag or not
         *
         * @param device1 Primary device to compare
         * @param device2 Secondary device to compare
         * @param statusTag Tags to perform the comparison on
         * @param logic Method of comparison (AND or OR)
         * @return Negative number if primary device is superior,
         * positive number if secondary device is superior, zero if tags are equal, null if none
         * of the devices contain the tag
         */
        private fun compareTags(
            device1: HomeNetworkDevice,
            device2: HomeNetworkDevice,
            logic: Logic,
            vararg statusTag: StatusTag,
        ): Int? {
            // With a single tag the logic argument makes no difference, so it is ignored.
            if (statusTag.size == 1) {
                val d1HasTag = device1.hasStatusTag(statusTag[0])
                val d2HasTag = device2.hasStatusTag(statusTag[0])
                return if (d1HasTag && !d2HasTag) {
                    -1
                } else if (!d1HasTag && d2HasTag) {
                    1
                } else if (d1HasTag) {
                    0
                } else {
                    null
                }
            }

            var d1HasTag = false
            var d2HasTag = false
            var d1HasAllTags = true
            var d2HasAllTags = true

            // OR stops querying a device once a tag is found. AND stops querying after the first
            // missing tag through short-circuiting.
            statusTag.forEach {
                when (logic) {
                    Logic.OR -> {
                        if (!d1HasTag) d1HasTag = device1.hasStatusTag(it)
                        if (!d2HasTag) d2HasTag = device2.hasStatusTag(it)
                    }

                    Logic.AND -> {
                        d1HasAllTags = d1HasAllTags && device1.hasStatusTag(it)
                        d2HasAllTags = d2HasAllTags && device2.hasStatusTag(it)
                    }
                }
            }
            val d1Superior = when (logic) {
                Logic.OR -> {
                    d1HasTag
                }

                Logic.AND -> {
                    d1HasAllTags
                }
            }
            val d2Superior = when (logic) {
                Logic.OR -> {
                    d2HasTag
                }

                Logic.AND -> {
                    d2HasAllTags
                }
            }

            // null signals that neither device matched, which callers must keep apart from 0 (both
            // matched).
            return if (d1Superior && !d2Superior) {
                -1
            } else if (!d1Superior && d2Superior) {
                1
            } else if (d1Superior) {
                0
            } else {
                null
            }
        }
    }
}
