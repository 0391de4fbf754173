package hud;

import dalvik.system.DexFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * Stand-in for the host's part of dalvik.system.DexFile, through which app/network/PacketRegistry lists
 * the classes of the app's code archive: under Robolectric there is no dex, so entries() lists the classes
 * compiled into the class path directory that holds the app (target/classes), in name order, whatever
 * archive was opened. Registered for every test and the start driver in
 * src/test/resources/robolectric.properties; otherwise Robolectric's DexFile shadow.
 */
@Implements(DexFile.class)
public class ShadowAppDexFile extends ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        // target/classes/app/network/PacketRegistry.class, three levels below the directory
        Path root = Paths.get(ShadowAppDexFile.class.getClassLoader()
                .getResource("app/network/PacketRegistry.class").toURI()).getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return Collections.enumeration(files.map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                    .sorted()
                    .collect(Collectors.toList()));
        }
    }
}
