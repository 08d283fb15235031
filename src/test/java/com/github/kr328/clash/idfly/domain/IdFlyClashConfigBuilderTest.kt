/*
 * Plain JUnit tests of IdFlyClashConfigBuilder, which turns a NodePayload into YAML text. The
 * assertions match exact substrings, so indentation, quoting and line order are all pinned. They
 * cover the order of the Proxy select group, the obfs plugin options, string escaping, and the
 * MATCH fallback at the end of the rules.
 */
package com.github.kr328.clash.idfly.domain

import com.github.kr328.clash.idfly.model.NodeConfig
import com.github.kr328.clash.idfly.model.NodePayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class IdFlyClashConfigBuilderTest {
    /**
     * Every node shares one server, port and method. The password holds a double quote and a
     * backslash, so escaping is exercised on every node.
     */
    private fun node(name: String, obfs: String? = null, param: String? = null, default: Boolean = false) =
        NodeConfig(1, name, "s.example", 443, "p\"w\\d", "aes-256-gcm", obfs, param, true, default)

    private fun build(nodes: List<NodeConfig>, rules: List<String> = emptyList()) =
        IdFlyClashConfigBuilder().build(NodePayload(nodes, rules)).content

    @Test
    fun proxyGroupStartsWithTheDefaultNodeThenAuto() {
        val content = build(listOf(node("A"), node("B", default = true), node("C", default = true)))
        // B, the first default node, leads, Auto comes second, and the rest, C included, keep
        // their order. With no default node, the first node, A, leads instead.
        assertTrue(content.contains("type: select\n    proxies:\n      - \"B\"\n      - \"Auto\"\n      - \"A\"\n      - \"C\"\n"))
        assertTrue(build(listOf(node("A"), node("B"))).contains("proxies:\n      - \"A\"\n      - \"Auto\"\n      - \"B\"\n"))
    }

    @Test
    fun obfsModesAndQuoting() {
        val content = build(
            listOf(node("T", " TLS-1 ", "h.example"), node("H", "random", " "), node("P", "plain"), node("N", "None")),
        )
        // Splitting the proxies section on the name marker leaves the preamble at index 0 and the
        // nodes T, H, P and N at indexes 1 to 4.
        val sections = content.substringAfter("proxies:\n").substringBefore("proxy-groups:").split("  - name: ")
        // The padded, upper-case TLS-1 maps to mode tls and keeps its host.
        assertTrue(sections[1].contains("plugin: obfs\n    plugin-opts:\n      mode: \"tls\"\n      host: \"h.example\"\n"))
        // random maps to mode http, and a blank parameter leaves out host.
        assertTrue(sections[2].contains("mode: \"http\"\n") && !sections[2].contains("host:"))
        // plain and None add no plugin at all.
        assertFalse(sections[3].contains("plugin") || sections[4].contains("plugin"))
        // The quote and the backslash are each written with a backslash before them inside the
        // quoted YAML string.
        assertTrue(sections[1].contains("password: \"p\\\"w\\\\d\"\n"))
    }

    @Test
    fun matchFallbackIsAddedOnlyWithoutAMatchRule() {
        val fallback = build(listOf(node("A")), listOf("DOMAIN,a.example,DIRECT", " "))
        // The blank rule is dropped and MATCH,Proxy is appended after the given rules. A given
        // rule starting with match, in any case, stops the append.
        assertTrue(fallback.endsWith("rules:\n  - DOMAIN,a.example,DIRECT\n  - MATCH,Proxy\n"))
        assertTrue(build(listOf(node("A"))).endsWith("rules:\n  - MATCH,Proxy\n"))
        assertTrue(build(listOf(node("A")), listOf("match,DIRECT")).endsWith("rules:\n  - match,DIRECT\n"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun emptyNodeListIsRejected() {
        // A payload with no nodes is refused with IllegalArgumentException.
        build(emptyList())
    }
}
