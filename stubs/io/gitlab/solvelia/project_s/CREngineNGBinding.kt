package io.gitlab.solvelia.project_s

/**
 * Stand-in for the document engine's binding (stubs/, see README): only the genre-name translation
 * the filter editor uses, which the stand-in does not have ("" means none).
 */
class CREngineNGBinding {
    companion object {
        fun translate(name: String): String = ""
    }
}
