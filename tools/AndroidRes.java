// Resource step of the plain-Maven Android build. Runs with the JDK's single-file source launcher:
//   java tools/AndroidRes.java <basedir> <build-dir>
// (exec-maven-plugin calls it at generate-sources). Needs Debian's `aapt` + `android-framework-res`.
//
// Input : <build-dir>/aars/*.aar (maven-dependency-plugin copy-dependencies, includeTypes=aar)
// Output: <build-dir>/classes/**                     classes.jar + libs/*.jar of every AAR, unpacked (javac, surefire)
//         <build-dir>/android/aar-classes.jar          the same classes as one jar (kotlinc, see pom.xml)
//         <build-dir>/generated-sources/aapt/**/R.java R of the app + of every AAR package that has res/
//         <build-dir>/android/resources.ap_           compiled resources for Robolectric (android_resource_apk)
//         <build-dir>/generated-sources/app/**         src/main/java + stubs/ less the files named in not-compiled.txt:
//                                                      the one source set that kotlinc and javac both compile
//
// aapt 10 (aapt1) + framework-res API 29 cannot compile current AAR res/ folders as they are, so copies are
// rewritten: <macro> inlined, <id name=".."/> -> <item type="id" ..>, duplicate <attr> in a declare-styleable
// dropped, folders qualified -vNN with NN > 29 dropped, and android:* attributes unknown to API 29 removed.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidRes {
  static final int MAX_API = Integer.parseInt(env("ANDROID_RES_MAX_API", "29"));
  static Set<String> fwAttrs = new HashSet<>();   // android:attr names known to framework-res
  static Set<String> fwRes = new HashSet<>();     // "type/name" of public framework resources
  static Map<String, String> macros = new HashMap<>();
  static int edits = 0;
  static Map<String, Path> libRTxt = new LinkedHashMap<>(); // library package -> its R.txt

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath(), out = Paths.get(args[1]).toAbsolutePath();
    String aapt = env("AAPT", "aapt");
    String framework = env("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
    if (!Files.isRegularFile(Paths.get(framework)))
      throw new IllegalStateException(framework + " missing: apt-get install aapt android-framework-res");
    Path classes = out.resolve("classes");  // for javac and surefire (a directory is fine for them)
    Path work = out.resolve("android"), exploded = work.resolve("aars"), gen = out.resolve("generated-sources/aapt");
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(exploded); Files.createDirectories(gen); Files.createDirectories(classes);
    selectSources(base, out.resolve("generated-sources/app"));
    loadFramework(aapt, framework);

    List<Path> aars;
    try (Stream<Path> s = Files.list(out.resolve("aars"))) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    List<Path> resDirs = new ArrayList<>(); List<Path> assetDirs = new ArrayList<>(); List<Path> allJars = new ArrayList<>();
    LinkedHashSet<String> packages = new LinkedHashSet<>();
    for (Path aar : aars) {
      Path dir = exploded.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      unzip(aar, dir, n -> n.equals("classes.jar") || n.startsWith("libs/") || n.startsWith("res/")
          || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"));
      List<Path> jars = new ArrayList<>();
      if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      allJars.addAll(jars);
      for (Path jar : jars) unzip(jar, classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("/"));
      Path res = dir.resolve("res");
      if (Files.isDirectory(res) && hasFiles(res)) {
        resDirs.add(res);
        String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (m.find()) { packages.add(m.group(1)); libRTxt.put(m.group(1), dir.resolve("R.txt")); }
      }
      if (Files.isDirectory(dir.resolve("assets")) && hasFiles(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
    }
    mergeJars(allJars, work.resolve("aar-classes.jar"));
    // pass 1: drop folders for API > MAX_API, collect macros; pass 2: rewrite xml files
    for (Path res : resDirs) {
      try (Stream<Path> s = Files.list(res)) {
        for (Path d : s.collect(Collectors.toList())) {
          Matcher m = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
          if (m.find() && Integer.parseInt(m.group(1)) > MAX_API) { deleteTree(d); edits++; }
        }
      }
      for (Path f : xmlFiles(res, "values")) collectMacros(f);
    }
    Path appRes = work.resolve("app-res");          // the app's own res/, copied and rewritten the same way
    copyTree(base.resolve("src/main/res"), appRes);
    for (Path f : xmlFiles(appRes, "values")) collectMacros(f);
    for (Path res : resDirs) for (Path f : xmlFiles(res, "")) rewrite(f);
    for (Path f : xmlFiles(appRes, "")) rewrite(f);
    System.out.printf("[android-res] %d AARs, %d with res/, %d edits to their res/ for aapt%n", aars.size(), resDirs.size(), edits);

    Path aaptJ = work.resolve("aapt-R");  // aapt's own R.java is not used (32 copies of the whole table = 78 MB)
    Files.createDirectories(aaptJ);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-version-vectors",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
        "-S", appRes.toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
    for (Path a : assetDirs) { cmd.add("-A"); cmd.add(a.toString()); }
    cmd.addAll(List.of("-J", aaptJ.toString(), "--output-text-symbols", work.toString(),
        "-F", work.resolve("resources.ap_").toString()));
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(rc); }
    String appPackage = manifestPackage(Files.readString(base.resolve("src/main/AndroidManifest.xml")));
    int n = writeRClasses(work.resolve("R.txt"), appPackage, gen);
    System.out.println("[android-res] wrote " + work.resolve("resources.ap_") + " and R.java for " + n + " packages");
  }

  // The first commit's files that do not compile yet are named, one path under src/main/java a line, in
  // not-compiled.txt ('#' starts a comment); both compilers see exactly the rest.
  static void selectSources(Path base, Path dest) throws IOException {
    Set<String> left = new HashSet<>();
    Path list = base.resolve("not-compiled.txt");
    // COMPILE_ALL=1 compiles every file, to see what still keeps the listed ones out
    if (Files.isRegularFile(list) && !env("COMPILE_ALL", "").equals("1"))
      for (String l : Files.readAllLines(list)) { l = l.replaceAll("#.*", "").trim(); if (!l.isEmpty()) left.add(l); }
    deleteTree(dest);
    int n = 0;
    for (String root : List.of("src/main/java", "stubs")) {
      Path from = base.resolve(root);
      if (!Files.isDirectory(from)) continue;
      try (Stream<Path> s = Files.walk(from)) {
        for (Path x : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          String rel = from.relativize(x).toString().replace('\\', '/');
          if (root.equals("src/main/java") && left.remove(rel)) continue;
          Path t = dest.resolve(rel);
          if (Files.exists(t)) throw new IllegalStateException(rel + " stands in src/main/java and in stubs/");
          Files.createDirectories(t.getParent());
          Files.copy(x, t);
          n++;
        }
      }
    }
    if (!left.isEmpty() && Files.isRegularFile(list)) throw new IllegalStateException("not-compiled.txt names files that do not exist: " + left);
    System.out.printf("[sources] %d files compiled%n", n);
  }

  static String manifestPackage(String manifest) {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
    if (!m.find()) throw new IllegalStateException("no package= in AndroidManifest.xml");
    return m.group(1);
  }

  // ---- R classes -------------------------------------------------------------------------------------------
  // Final ids come from aapt's R.txt. Styleables are rebuilt as the union of what aapt saw and what every
  // library's R.txt declares (with the real ids of android attrs newer than API 29, e.g. android:lStar
  // 0x01010647, which aapt had to drop), so library bytecode finds every R.styleable.X_y field it uses.
  static final class RTxt {
    Map<String, Map<String, String>> ints = new TreeMap<>();          // type -> name -> value
    Map<String, Map<String, Integer>> styleables = new TreeMap<>();   // styleable -> child -> attr id
  }

  static RTxt parseRTxt(Path f) throws IOException {
    RTxt r = new RTxt();
    String current = null; List<Integer> ids = null;
    for (String line : Files.readAllLines(f)) {
      String[] t = line.trim().split("\\s+", 4);
      if (t.length < 4) continue;
      if (t[0].equals("int[]")) {
        current = t[2]; ids = new ArrayList<>();
        for (String v : t[3].replaceAll("[{}\\s]", "").split(",")) if (!v.isEmpty()) ids.add(Integer.decode(v));
        r.styleables.put(current, new LinkedHashMap<>());
      } else if (t[1].equals("styleable")) {
        if (current == null || !t[2].startsWith(current + "_")) continue;
        int idx = Integer.parseInt(t[3]);
        r.styleables.get(current).put(t[2].substring(current.length() + 1), idx < ids.size() ? ids.get(idx) : 0);
      } else {
        r.ints.computeIfAbsent(t[1], k -> new TreeMap<>()).put(t[2], t[3]);
      }
    }
    return r;
  }

  static int writeRClasses(Path finalRTxt, String appPackage, Path gen) throws IOException {
    RTxt fin = parseRTxt(finalRTxt);
    Map<String, RTxt> libs = new LinkedHashMap<>();
    for (Map.Entry<String, Path> e : libRTxt.entrySet())
      if (Files.isRegularFile(e.getValue())) libs.put(e.getKey(), parseRTxt(e.getValue()));
    Map<String, Map<String, Integer>> merged = new TreeMap<>();
    for (Map.Entry<String, Map<String, Integer>> s : fin.styleables.entrySet()) merged.put(s.getKey(), new TreeMap<>(s.getValue()));
    Map<String, String> finalAttrs = fin.ints.getOrDefault("attr", Map.of());
    for (RTxt lib : libs.values())
      for (Map.Entry<String, Map<String, Integer>> s : lib.styleables.entrySet()) {
        Map<String, Integer> m = merged.computeIfAbsent(s.getKey(), k -> new TreeMap<>());
        for (Map.Entry<String, Integer> c : s.getValue().entrySet()) {
          if (m.containsKey(c.getKey())) continue;
          Integer id = c.getKey().startsWith("android_") ? c.getValue()
              : finalAttrs.containsKey(c.getKey()) ? Integer.decode(finalAttrs.get(c.getKey())) : null;
          if (id != null && id != 0) m.put(c.getKey(), id);
        }
      }
    writeR(gen, appPackage, fin.ints, merged, null);
    for (Map.Entry<String, RTxt> lib : libs.entrySet()) {
      if (lib.getKey().equals(appPackage)) continue;
      writeR(gen, lib.getKey(), fin.ints, merged, lib.getValue());
    }
    return 1 + libs.size();
  }

  static void writeR(Path gen, String pkg, Map<String, Map<String, String>> ints,
                     Map<String, Map<String, Integer>> styleables, RTxt only) throws IOException {
    StringBuilder b = new StringBuilder("/* generated by tools/AndroidRes.java from aapt's R.txt */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    Set<String> types = new TreeSet<>(ints.keySet());
    if (only != null) { types.retainAll(only.ints.keySet()); }
    for (String type : types) {
      b.append("  public static final class ").append(type).append(" {\n    private ").append(type).append("() {}\n");
      Map<String, String> all = ints.get(type);
      Collection<String> names = only == null ? all.keySet() : only.ints.get(type).keySet();
      for (String name : names) {
        String v = all.get(name);
        if (v == null) { v = "0"; missing++; }   // e.g. only defined in a dropped -v31 folder
        b.append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
      }
      b.append("  }\n");
    }
    Collection<String> sNames = only == null ? styleables.keySet() : only.styleables.keySet();
    if (!sNames.isEmpty()) {
      b.append("  public static final class styleable {\n    private styleable() {}\n");
      for (String s : sNames) {
        List<Map.Entry<String, Integer>> children = new ArrayList<>(styleables.getOrDefault(s, Map.of()).entrySet());
        children.sort(Map.Entry.comparingByValue());
        b.append("    public static final int[] ").append(s).append(" = {");
        for (int i = 0; i < children.size(); i++) b.append(i == 0 ? " " : ", ").append(String.format("0x%08x", children.get(i).getValue()));
        b.append(" };\n");
        for (int i = 0; i < children.size(); i++)
          b.append("    public static final int ").append(s).append('_').append(children.get(i).getKey()).append(" = ").append(i).append(";\n");
      }
      b.append("  }\n");
    }
    b.append("}\n");
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, b.toString());
  }
  static int missing = 0;

  static void loadFramework(String aapt, String framework) throws Exception {
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/(\\S+): flags=0x([0-9a-f]+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) {
        Matcher m = spec.matcher(line);
        if (!m.find()) continue;
        if ((Long.parseLong(m.group(3), 16) & 0x40000000L) == 0) continue; // not public
        fwRes.add(m.group(1) + "/" + m.group(2));
        if (m.group(1).equals("attr")) fwAttrs.add(m.group(2));
      }
    }
    if (p.waitFor() != 0 || fwAttrs.isEmpty()) throw new IllegalStateException("aapt dump resources " + framework + " failed");
  }

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static void collectMacros(Path f) throws IOException {
    String s = Files.readString(f);
    Matcher m = MACRO.matcher(s);
    while (m.find()) macros.put(m.group(1), m.group(2).trim());
  }

  static String resolveMacro(String name, int depth) {
    String v = macros.get(name);
    if (v == null || depth > 10) throw new IllegalStateException("unknown macro " + name);
    return v.startsWith("@macro/") ? resolveMacro(v.substring(7), depth + 1) : v;
  }

  static void rewrite(Path f) throws IOException {
    String s = Files.readString(f), o = s;
    boolean values = f.getParent().getFileName().toString().startsWith("values");
    s = MACRO.matcher(s).replaceAll("");
    s = replace(s, "@macro/([\\w.]+)", m -> resolveMacro(m.group(1), 0));
    if (values) {
      // aapt1 rejects "30%" in a <dimen>; as an <item type="dimen" format="fraction"> it is accepted
      s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-\\d.]+%p?)\\s*</dimen>",
          "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
      // styleable members / style items naming android attrs that API 29 does not have
      // (a styleable may only reference an android attr: a format="..." on it is a redefinition for aapt1)
      s = replace(s, "(\\s*)<attr\\s+[^>]*name=\"android:(\\w+)\"[^>]*/>",
          m -> fwAttrs.contains(m.group(2)) ? m.group(1) + "<attr name=\"android:" + m.group(2) + "\"/>" : "");
      s = replace(s, "\\s*<item\\s+name=\"android:(\\w+)\"[^>]*>[^<]*</item>", m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
      s = replace(s, "<declare-styleable[^>]*>.*?</declare-styleable>", AndroidRes::dedupeStyleable);
    } else {
      s = replace(s, "\\s+android:(\\w+)=\"[^\"]*\"", m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
      // aapt1 cannot resolve a forward reference "@id/x" to an id declared later with "@+id/x"
      s = s.replaceAll("\"@id/", "\"@+id/");
    }
    if (!s.equals(o)) { Files.writeString(f, s); edits++; }
  }

  static String dedupeStyleable(Matcher m) {
    Set<String> seen = new HashSet<>();
    return replace(m.group(), "\\s*<attr\\s+[^>]*?name=\"([^\"]+)\"[^>]*?/>", a -> seen.add(a.group(1)) ? a.group() : "");
  }

  static String replace(String s, String regex, java.util.function.Function<Matcher, String> f) {
    Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  static List<Path> xmlFiles(Path res, String dirPrefix) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith(dirPrefix))
          .collect(Collectors.toList());
    }
  }

  static boolean hasFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
  }

  // One jar with the classes of all AARs. (A directory such as target/classes does not work for them:
  // kotlin-maven-plugin 1.9.24 then fails with "Cannot access 'androidx.core.app.TaskStackBuilder.SupportParentable'".)
  static void mergeJars(List<Path> jars, Path target) throws IOException {
    Set<String> seen = new HashSet<>();
    Files.createDirectories(target.getParent());
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(target))) {
      for (Path jar : jars) {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
          for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || !seen.add(n)) continue;
            out.putNextEntry(new ZipEntry(n));
            in.transferTo(out);
            out.closeEntry();
          }
        }
      }
    }
  }

  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> want) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || !want.test(n)) continue;
        Path t = dest.resolve(n).normalize();
        if (!t.startsWith(dest)) continue;
        Files.createDirectories(t.getParent());
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path x : s.collect(Collectors.toList())) {
        Path t = to.resolve(from.relativize(x).toString());
        if (Files.isDirectory(x)) Files.createDirectories(t); else Files.copy(x, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static String env(String k, String d) { String v = System.getenv(k); return v == null || v.isEmpty() ? d : v; }
}
