// Jetifies a pre-AndroidX library jar (Glide 3.7.0) the way the Android Gradle plugin's Jetifier does
// for the app: its references to android/support/v4/app/{Fragment, FragmentActivity, FragmentManager,
// FragmentTransaction} become androidx/fragment/app/... Only the classes that refer to the support
// library are rewritten; they are written to OUT_DIR (target/classes, which comes first on every
// class path Maven builds), where they shadow the jar's own copies.
// usage: java build/Jetify.java LIBRARY_JAR OUT_DIR
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Jetify {
    static final String FROM = "android/support/v4/app/", TO = "androidx/fragment/app/";

    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[1]);
        int n = 0;
        try (ZipFile jar = new ZipFile(args[0])) {
            for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.getName().endsWith(".class")) continue;
                byte[] in;
                try (InputStream s = jar.getInputStream(entry)) { in = s.readAllBytes(); }
                byte[] rewritten = rewrite(in);
                if (rewritten == null) continue;
                Path target = out.resolve(entry.getName());
                Files.createDirectories(target.getParent());
                Files.write(target, rewritten);
                n++;
            }
        }
        System.out.println("Jetify: " + n + " classes of " + args[0] + " -> " + out);
    }

    /** The class file with FROM replaced by TO in its constant pool's strings, or null if it has no FROM. */
    static byte[] rewrite(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(classFile));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(classFile.length + 64);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());        // magic
        out.writeInt(in.readInt());        // minor, major version
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {                  // Utf8
                    byte[] b = new byte[in.readUnsignedShort()];
                    in.readFully(b);
                    String s = new String(b, StandardCharsets.ISO_8859_1);   // byte-exact round trip
                    if (s.contains(FROM)) {
                        s = s.replace(FROM, TO);
                        changed = true;
                    }
                    byte[] r = s.getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(r.length);
                    out.write(r);
                    break;
                }
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:            // Long, Double take two slots
                    out.writeLong(in.readLong());
                    i++;
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) return null;
        out.write(in.readAllBytes());      // the rest refers to the pool by index only
        return bytes.toByteArray();
    }
}
