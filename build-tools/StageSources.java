import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Mirrors SRC into OUT, leaving out the files named in the exclusion list, so that both kotlinc and
 * javac compile the same set (kotlin-maven-plugin has no source excludes).
 * Run by exec-maven-plugin as a JDK 11+ single-file program: java StageSources.java SRC OUT LIST [all]
 * LIST holds one path a line, relative to SRC, followed by "# reason"; blank lines and lines that
 * start with '#' are skipped. With the fourth argument "true" the list is ignored (every file is
 * compiled), to show which errors remain across the whole tree. A file is copied only when its
 * content changed, and files that are no longer wanted are deleted from OUT.
 */
public class StageSources {
  public static void main(String[] args) throws IOException {
    Path src = Paths.get(args[0]).toAbsolutePath().normalize();
    Path out = Paths.get(args[1]).toAbsolutePath().normalize();
    boolean all = args.length > 3 && Boolean.parseBoolean(args[3]);
    Set<String> excluded = new HashSet<>();
    if (!all) {
      for (String line : Files.readAllLines(Paths.get(args[2]))) {
        String path = line.replaceFirst("#.*", "").trim();
        if (path.isEmpty()) {
          continue;
        }
        if (!Files.isRegularFile(src.resolve(path))) {
          throw new IOException("exclusion list names a missing file: " + path);
        }
        excluded.add(path);
      }
    }
    Set<Path> wanted = new HashSet<>();
    try (Stream<Path> files = Files.walk(src)) {
      for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(file).toString().replace('\\', '/');
        if (excluded.contains(rel)) {
          continue;
        }
        Path target = out.resolve(rel);
        wanted.add(target);
        if (!Files.exists(target) || !Arrays.equals(Files.readAllBytes(file), Files.readAllBytes(target))) {
          Files.createDirectories(target.getParent());
          Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    if (Files.exists(out)) {
      try (Stream<Path> files = Files.walk(out)) {
        for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
          if (!wanted.contains(file)) {
            Files.delete(file);
          }
        }
      }
    }
    System.out.println("StageSources: " + wanted.size() + " source file(s) staged, "
        + excluded.size() + " excluded" + (all ? " (exclusion list ignored)" : ""));
  }
}
