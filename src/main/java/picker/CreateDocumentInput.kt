package picker

/**
 * What the document picker creates: a document of [mimeType] named after the last segment of the
 * NAS file [path].
 */
class CreateDocumentInput(val mimeType: String, val path: String)
