/*
 * Turns a NodePayload into a Clash YAML profile as plain text. build writes fixed general and DNS
 * settings, one Shadowsocks proxy per node, a manual "Proxy" selector and an "Auto" latency-test
 * group, then the payload's rules with a catch-all fallback. Node-supplied strings go through
 * yamlString, so quotes and backslashes in them stay valid inside quoted YAML scalars.
 */
package com.github.kr328.clash.idfly.domain

import com.github.kr328.clash.idfly.model.NodePayload

class IdFlyClashConfigBuilder {
    fun build(payload: NodePayload): ClashProfile {
        val nodes = payload.nodes
        // An empty node list throws IllegalArgumentException, because neither proxy group could
        // list any proxies.
        require(nodes.isNotEmpty()) { "No nodes available." }

        // The first node flagged as default wins, and with none flagged the first node in the list
        // is used.
        val defaultNode = nodes.firstOrNull { it.isDefault }?.name ?: nodes.first().name
        val allGroups = buildList {
            add(defaultNode)
            add("Auto")
            // The selector order is default, Auto, then the rest: nodes A, B (default), C give B,
            // Auto, A, C, and every node sharing the default's name is dropped here.
            addAll(nodes.map { it.name }.filterNot { it == defaultNode })
        }

        val content = buildString {
            appendLine("mixed-port: 7890")
            appendLine("allow-lan: false")
            appendLine("mode: rule")
            appendLine("log-level: info")
            appendLine("ipv6: false")
            appendLine("dns:")
            appendLine("  enable: true")
            appendLine("  enhanced-mode: fake-ip")
            appendLine("  nameserver:")
            appendLine("    - 223.5.5.5")
            appendLine("    - 1.1.1.1")
            appendLine("    - 8.8.8.8")
            appendLine("proxies:")
            nodes.forEach { node ->
                appendLine("  - name: ${node.name.yamlString()}")
                appendLine("    type: ss")
                appendLine("    server: ${node.server.yamlString()}")
                appendLine("    port: ${node.port}")
                appendLine("    cipher: ${node.method.yamlString()}")
                appendLine("    password: ${node.password.yamlString()}")
                appendLine("    udp: ${node.udp}")

                // Any value except blank, plain or none turns on the obfs plugin: values
                // containing tls map to tls and all others to http, so " HTTP_Simple " gives http.
                val obfsMode = node.obfs
                    ?.trim()
                    ?.lowercase()
                    ?.takeIf { it.isNotBlank() && it != "plain" && it != "none" }
                    ?.let { value ->
                        when {
                            value.contains("tls") -> "tls"
                            else -> "http"
                        }
                    }

                if (obfsMode != null) {
                    appendLine("    plugin: obfs")
                    appendLine("    plugin-opts:")
                    appendLine("      mode: ${obfsMode.yamlString()}")
                    node.obfsParam?.takeIf { it.isNotBlank() }?.let {
                        appendLine("      host: ${it.yamlString()}")
                    }
                }
            }

            appendLine("proxy-groups:")
            appendLine("  - name: \"Proxy\"")
            appendLine("    type: select")
            appendLine("    proxies:")
            allGroups.forEach { appendLine("      - ${it.yamlString()}") }

            appendLine("  - name: \"Auto\"")
            appendLine("    type: url-test")
            appendLine("    url: \"https://www.gstatic.com/generate_204\"")
            appendLine("    interval: 300")
            appendLine("    proxies:")
            nodes.forEach { appendLine("      - ${it.name.yamlString()}") }

            appendLine("rules:")
            payload.rules
                .filter { it.isNotBlank() }
                .forEach { appendLine("  - $it") }

            // Unless a rule already starts with MATCH, a final MATCH,Proxy rule sends unmatched
            // traffic through the selector.
            if (payload.rules.isEmpty() || payload.rules.none { it.startsWith("MATCH,", ignoreCase = true) }) {
                appendLine("  - MATCH,Proxy")
            }
        }.trim() + "\n"

        return ClashProfile(content = content)
    }

    /**
     * Backslashes are escaped before quotes so the added backslashes are not doubled: say "hi"
     * becomes "say \"hi\"".
     */
    private fun String.yamlString(): String {
        return "\"${replace("\\", "\\\\").replace("\"", "\\\"")}\""
    }
}
