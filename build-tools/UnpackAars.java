// Build helper, run by exec-maven-plugin with the JDK's single-file source launcher (Java 11+):
//   java build-tools/UnpackAars.java <dir with *.aar> <unpack dir> <classes dir>
// For every AAR: res/, AndroidManifest.xml, R.txt -> <unpack dir>/<aar name>/ (for aapt),
// and the classes of classes.jar (and libs/*.jar) are expanded into <classes dir>
// (= target/classes), so they are on the compile and test class path without any
// system-scope dependency.
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarFiles = Paths.get(args[0]);
        Path unpackDir = Paths.get(args[1]);
        Path classesDir = Paths.get(args[2]);
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarFiles)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = unpackDir.resolve(name);
            unzip(Files.newInputStream(aar), dir, false);
            int jars = 0;
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                    unzip(Files.newInputStream(jar), classesDir, true);
                    jars++;
                }
            }
            Matcher m = pkg.matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
            Path rTxt = dir.resolve("R.txt");
            System.out.printf("[aar] %-50s package=%-40s res=%s R.txt=%s jars=%d%n", name,
                    m.find() ? m.group(1) : "?", Files.isDirectory(dir.resolve("res")) ? "yes" : "no",
                    Files.exists(rTxt) && Files.size(rTxt) > 0 ? "non-empty" : "empty", jars);
        }
    }

    /** Extracts a zip stream below target; classesOnly keeps just *.class (no META-INF). */
    static void unzip(InputStream in, Path target, boolean classesOnly) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || (classesOnly && !e.getName().endsWith(".class"))) {
                    continue;
                }
                Path out = target.resolve(e.getName()).normalize();
                if (!out.startsWith(target.normalize())) {
                    throw new IOException("bad zip entry " + e.getName());
                }
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
