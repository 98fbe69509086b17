// Copies the kotlin-android-extensions compiler plugin jar, which is built for kotlin-compiler-embeddable, with
// its relocated IntelliJ classes (org.jetbrains.kotlin.com.intellij) pointed back at com.intellij, so that the
// plain kotlin-compiler that kotlin-maven-plugin runs can load it. Usage: Relocate <in.jar> <out.jar>
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Relocate {
    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                String prefix = "org/jetbrains/kotlin/com/intellij/";
                return name.startsWith(prefix) ? "com/intellij/" + name.substring(prefix.length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(bytes);
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
