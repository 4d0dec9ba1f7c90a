import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;

/**
 * Copies android-all for the compiler, dropping android.annotation.Nullable from the named methods and fields.
 * android-all keeps every framework nullability annotation, while the SDK's android.jar, which the app was written
 * against, marks these members only as "recently nullable" (a warning in Kotlin); the rest stay as they are.
 * Arguments: android-all jar, output jar, comma-separated member names.
 */
public class NullableStrip {
    public static void main(String[] a) throws Exception {
        Set<String> names = new HashSet<>(Arrays.asList(a[2].split(",")));
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class") && e.getName().startsWith("android/")) {
                    ClassReader r = new ClassReader(b);
                    ClassWriter w = new ClassWriter(0);
                    r.accept(new ClassVisitor(Opcodes.ASM9, w) {
                        public FieldVisitor visitField(int acc, String n, String d, String s, Object v) {
                            FieldVisitor fv = super.visitField(acc, n, d, s, v);
                            if (!names.contains(n)) return fv;
                            return new FieldVisitor(Opcodes.ASM9, fv) {
                                public AnnotationVisitor visitAnnotation(String desc, boolean vis) {
                                    return desc.equals("Landroid/annotation/Nullable;") ? null : super.visitAnnotation(desc, vis);
                                }
                            };
                        }
                        public MethodVisitor visitMethod(int acc, String n, String d, String s, String[] x) {
                            MethodVisitor mv = super.visitMethod(acc, n, d, s, x);
                            if (!names.contains(n)) return mv;
                            return new MethodVisitor(Opcodes.ASM9, mv) {
                                public AnnotationVisitor visitAnnotation(String desc, boolean vis) {
                                    return desc.equals("Landroid/annotation/Nullable;") ? null : super.visitAnnotation(desc, vis);
                                }
                            };
                        }
                    }, 0);
                    b = w.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(b);
            }
        }
    }
}
