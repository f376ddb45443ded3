package io.gitlab.solvelia.project_s

/**
 * Stand-in for the document engine's binding (stubs/, see README): the current DOM version for the
 * per-document rendering setting, and a name translation the stand-in does not have ("" means none).
 */
class CREngineNGBinding {
    companion object {
        const val DOM_VERSION_CURRENT = 1

        fun translate(name: String): String = ""
    }
}
