/*
 * Holds class ids for a set of meta annotations and for the repeatable annotation, and checks a
 * class for a given container annotation by passing it a writer that records what it sees.
 */
package app.metadata

import app.load.AbiNames
import app.load.AnnotationNames
import app.names.ClassId
import app.source.SourceInfo
import app.types.ClassFileSink

internal object RepeatableAnnotationIds {

    /**
     * Built into a LinkedHashSet, so the six ids keep the listed order and duplicates would
     * collapse.
     */
    val metaAnnotationIds: Set<ClassId> =
        listOf(
            AnnotationNames.METADATA_ANNOTATION,
            AnnotationNames.NOT_NULL_ANNOTATION,
            AnnotationNames.NULLABLE_ANNOTATION,
            AnnotationNames.TARGET_ANNOTATION,
            AnnotationNames.RETENTION_ANNOTATION,
            AnnotationNames.DOCUMENTED_ANNOTATION,
        ).mapTo(LinkedHashSet()) { ClassId.topLevel(it) }

    val repeatableAnnotationId: ClassId =
        ClassId.topLevel(AnnotationNames.REPEATABLE_ANNOTATION)

    /**
     * Walks the class annotations and reports whether [AbiNames.containerAnnotationId] is among them.
     */
    fun hasRepeatableAnnotation(klass: ClassFileSink): Boolean {
        // Set inside the callback and read after writeMethod returns, so it reflects every
        // openAnnotation call made during that call.
        var hasRepeatableAnnotation = false
        klass.writeMethod(object : ClassFileSink.AnnotationWriter {
            override fun visitEnd() = Unit

            override fun openAnnotation(classId: ClassId, source: SourceInfo): ClassFileSink.MethodWriter? {
                if (classId == AbiNames.containerAnnotationId) {
                    hasRepeatableAnnotation = true
                }
                return null
            }
        }, null)
        return hasRepeatableAnnotation
    }

}
