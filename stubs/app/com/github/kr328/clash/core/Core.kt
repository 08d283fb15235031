// Stand-in for the native proxy core: loads and checks a profile's config.yaml in plain Kotlin, and
// reports its mode and proxy groups; it opens no tunnel, so it forwards no traffic.
package com.github.kr328.clash.core

import org.yaml.snakeyaml.Yaml
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object Core {
    /** The config last loaded, as parsed from its YAML. */
    @Volatile
    var config: Map<*, *>? = null
        private set

    /**
     * Loads a config: it must be a mapping with a non-empty `proxies` list.
     */
    fun load(file: File) {
        val config = file.reader().use { Yaml().load<Any?>(it) } as? Map<*, *>
            ?: error("Invalid config: not a mapping")
        require(!(config["proxies"] as? List<*>).isNullOrEmpty()) { "Invalid config: no proxies" }
        this.config = config
        selections.clear()
    }

    private val selections = ConcurrentHashMap<String, String>()

    /** Whether the loaded config runs. */
    @Volatile
    var running = false

    /** The bytes forwarded since start: none, as the stand-in opens no tunnel. */
    val forwarded: Long
        get() = 0L

    /** The loaded config's mode, rule by default. */
    val mode: String
        get() = config?.get("mode")?.toString() ?: "rule"

    /** The members of the loaded config's proxy group named group. */
    fun proxies(group: String): List<String> {
        val groups = config?.get("proxy-groups") as? List<*>
        val found = groups?.firstOrNull { (it as? Map<*, *>)?.get("name") == group } as? Map<*, *>
        return (found?.get("proxies") as? List<*>).orEmpty().map { it.toString() }
    }

    /** Selects name in group; false when the group has no such member. */
    fun select(group: String, name: String): Boolean =
        (name in proxies(group)).also { if (it) selections[group] = name }

    /** The selected member of group, by default its first. */
    fun selected(group: String): String? = selections[group] ?: proxies(group).firstOrNull()
}
