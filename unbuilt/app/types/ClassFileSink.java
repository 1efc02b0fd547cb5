/*
 * Groups the writer interfaces a class-file sink hands out. A ClassBuilder opens fields as
 * AnnotationWriters and nested members as MethodBuilders. AnnotationWriters and MethodBuilders
 * open MethodWriters; a MethodWriter can open further MethodWriters and FieldWriters, and a
 * FieldWriter opens MethodWriters again. The sink itself accepts byte arrays for a ClassBuilder or
 * AnnotationWriter and reports class info, debug info and a location string.
 */
package app.types;

import descriptors.Label;
import literals.LocalType;
import metadata.DebugInfo;
import names.Descriptor;
import names.MemberName;

public interface ClassFileSink {
  interface AnnotationWriter {
    void visitEnd();

    MethodWriter openAnnotation(Descriptor descriptor, Label label);
  }

  interface ClassBuilder {
    AnnotationWriter openField(MemberName memberName, String str, Object obj);

    MethodBuilder openNested(MemberName memberName, String str);
  }

  void writeField(ClassBuilder classBuilder, byte[] bArr);

  void writeMethod(AnnotationWriter annotationWriter, byte[] bArr);

  /**
   * Because it extends AnnotationWriter, a MethodBuilder also offers visitEnd and openAnnotation
   * besides openBlock.
   */
  interface MethodBuilder extends AnnotationWriter {
    MethodWriter openBlock(int i, Descriptor descriptor, Label label);
  }

  interface MethodWriter {
    void visitEnd();

    MethodWriter openAnnotation(MemberName memberName, Descriptor descriptor);

    void writeAttribute(MemberName memberName, Object obj);

    void writeInvoke(MemberName memberName, Descriptor descriptor, MemberName memberName2);

    FieldWriter getFieldWriter(MemberName memberName);

    void writeLocal(MemberName memberName, LocalType localType);
  }

  interface FieldWriter {
    void visitEnd();

    void writeField(Descriptor descriptor, MemberName memberName);

    void writeFrame(LocalType localType);

    void writeConstant(Object obj);

    MethodWriter openMethod(Descriptor descriptor);
  }

  Descriptor getClassInfo();

  DebugInfo getDebugInfo();

  String getLocation();
}
