/*
 * Holds one node's connection settings: address, port, password, method, optional obfs values, and
 * UDP and default flags.
 */
package com.github.kr328.clash.idfly.model

data class NodeConfig(
    val nodeId: Int,
    val name: String,
    val server: String,
    val port: Int,
    val password: String,
    val method: String,
    val obfs: String?,
    val obfsParam: String?,
    val udp: Boolean,
    val isDefault: Boolean,
)
