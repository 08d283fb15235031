/*
 * Pairs a list of node configurations with a list of rule strings.
 */
package com.github.kr328.clash.idfly.model

data class NodePayload(
    val nodes: List<NodeConfig>,
    val rules: List<String>,
)
