import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips every IN/NAME.aar into OUT/NAME/ (classes.jar, res/, AndroidManifest.xml, R.txt, ...).
 * maven-dependency-plugin:unpack can't do it: plexus-archiver has no 'aar' unarchiver
 * ("Unknown archiver type: No such archiver: 'aar'").
 * Run by exec-maven-plugin as a JDK 11+ single-file program: java UnpackAars.java IN OUT
 * A directory is re-extracted only when the AAR's SHA-256 changed, so classes.jar keeps its
 * timestamp between builds (no needless recompiles).
 */
public class UnpackAars {
  public static void main(String[] args) throws IOException, NoSuchAlgorithmException {
    Path in = Paths.get(args[0]);
    Path out = Paths.get(args[1]);
    int unpacked = 0;
    try (DirectoryStream<Path> aars = Files.newDirectoryStream(in, "*.aar")) {
      for (Path aar : aars) {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = out.resolve(name).toAbsolutePath().normalize();
        Path stamp = dir.resolve(".sha256");
        String sha = new BigInteger(1,
            MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(aar))).toString(16);
        if (Files.exists(stamp) && Files.readString(stamp).equals(sha)) {
          continue; // up to date
        }
        if (Files.exists(dir)) {
          try (Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
          }
        }
        Files.createDirectories(dir);
        try (InputStream fin = Files.newInputStream(aar); ZipInputStream zip = new ZipInputStream(fin)) {
          for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            Path target = dir.resolve(e.getName()).normalize();
            if (!target.startsWith(dir)) {
              throw new IOException("bad entry " + e.getName() + " in " + aar);
            }
            if (e.isDirectory()) {
              Files.createDirectories(target);
            } else {
              Files.createDirectories(target.getParent());
              Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
        if (!Files.exists(dir.resolve("classes.jar"))) {
          throw new IOException(aar + " has no classes.jar");
        }
        Files.writeString(stamp, sha);
        unpacked++;
      }
    }
    if (unpacked > 0) {
      System.out.println("UnpackAars: unpacked " + unpacked + " AAR(s) into " + out);
    }
  }
}
