// Stand-in for the native proxy core: loads and checks a profile's config.yaml in plain Kotlin.
package com.github.kr328.clash.core

import org.yaml.snakeyaml.Yaml
import java.io.File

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
    }
}
