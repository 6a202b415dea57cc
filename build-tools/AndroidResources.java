// Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's
// single-file source launcher:  java build-tools/AndroidResources.java key=value ...
//
// 1. unpacks the AARs that Maven resolved (lists written by dependency:build-classpath):
//    classes.jar + libs/*.jar -> target/classes (main) or target/test-classes (test scope),
//    res/, assets/, AndroidManifest.xml -> target/android/aar/<name>/
// 2. rewrites AAR resources that Debian's aapt (v1) and its API-29 framework-res.apk reject
// 3. merges the AAR manifests into the app manifest (a small subset of AGP's manifest merger)
// 4. runs aapt: the app's R.java and target/android/resources.ap_ (resources + binary manifest)
// 5. writes an R per AAR package and per extraR package (nested classes extend the app's R) and
//    compiles all R classes into target/classes
// 6. writes com/android/tools/test_config.properties into target/test-classes for Robolectric
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Builds the Android inputs that Robolectric tests need from a Maven project: class files, a
 * packaged resource file and a properties file. It reads the resolved AAR lists, the app manifest,
 * res and assets. main parses key=value arguments into the shared opt map, and returns early when
 * a SHA-256 fingerprint of all inputs matches the stamp from the last complete run. Otherwise it
 * loads the framework's public resource names into fwPublic, unpacks each AAR and rewrites its XML
 * against that set (fixXml), merges manifests, runs aapt, and compiles the generated R sources
 * with the in-process javac. The static fields out, current, jetifyCurrent, perAar and extracted
 * carry state between steps, so fwPublic must be filled before unpack, and unpack sets current and
 * jetifyCurrent before any rewriting counts or jetifies.
 */
public class AndroidResources {
  /**
   * Manifest attributes are read with getAttributeNS because the parser is namespace-aware, so
   * these URIs match whatever prefix a manifest uses.
   */
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String TOOLS_NS = "http://schemas.android.com/tools";

  /**
   * Keeps arguments in the order given; its toString is hashed into the fingerprint, so changing
   * any argument value forces a rebuild.
   */
  static Map<String, String> opt = new LinkedHashMap<>();
  /**
   * Set at the start of main; unpack, run and the fingerprint read them as globals.
   */
  static Path base, out, classes, testClasses;
  /**
   * unpack drops any res directory qualified with -vN where N is above this level.
   */
  static int frameworkApi;
  /**
   * Null until main calls frameworkPublic; fixXml looks up "type/name" keys in it for every
   * android: reference.
   */
  static Set<String> fwPublic; // "attr/lStar", "color/system_accent1_100", ... known to the framework apk

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int i = a.indexOf('=');
      // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
      if (i < 0) throw new IllegalArgumentException("expected key=value, got " + a);
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    // Every default below is resolved against this absolute path, which is why the paths later
    // written to test_config.properties are absolute.
    base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
    out = base.resolve(opt.getOrDefault("out", "target/android"));
    classes = base.resolve(opt.getOrDefault("classes", "target/classes"));
    testClasses = base.resolve(opt.getOrDefault("testClasses", "target/test-classes"));
    frameworkApi = Integer.parseInt(opt.getOrDefault("frameworkApi", "29"));
    String aapt = opt.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(opt.getOrDefault("framework",
        "/usr/share/android-framework-res/framework-res.apk"));
    Path manifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(opt.getOrDefault("res", "src/main/res"));
    Path appAssets = base.resolve(opt.getOrDefault("assets", "src/main/assets"));
    // A missing list file yields an empty list, so a missing scope means no AARs rather than an
    // error.
    List<Path> mainAars = readList(base.resolve(opt.getOrDefault("mainAars", "target/android-aars-main.txt")));
    List<Path> testAars = readList(base.resolve(opt.getOrDefault("testAars", "target/android-aars-test.txt")));
    // Any value other than a case-insensitive "true" turns merging off and leaves the app manifest
    // unmerged.
    boolean mergeManifests = Boolean.parseBoolean(opt.getOrDefault("mergeManifests", "true"));

    if (!Files.isRegularFile(framework))
      fail(framework + " is missing: apt-get install android-framework-res aapt");

    // ---- up-to-date check -------------------------------------------------------------
    String fingerprint = fingerprint(mainAars, testAars, manifest, appRes, appAssets, framework);
    Path stamp = out.resolve("fingerprint.txt");
    Path apk = out.resolve("resources.ap_");
    Path testConfig = testClasses.resolve("com/android/tools/test_config.properties");
    // All four outputs must exist and the stamp must match. The marker sits in the classes folder,
    // so cleaning only that folder also forces a full run.
    if (Files.exists(stamp) && Files.exists(apk) && Files.exists(testConfig)
        && Files.exists(classes.resolve(".android-aar-classes"))
        && fingerprint.equals(Files.readString(stamp))) {
      System.out.println("[android] resources up to date: " + apk);
      return;
    }
    // Everything under out is rebuilt, including the stamp, so a run that stops partway leaves no
    // stamp and the next run starts over.
    deleteTree(out);
    Files.createDirectories(out);
    // forget what an earlier run extracted into the class folders (an AAR may have changed version)
    Path ledger = out.resolveSibling(out.getFileName() + "-extracted.txt");
    // The ledger holds the file paths the last run wrote into the class folders (jar contents and
    // R classes); the directories they sat in are left in place.
    if (Files.exists(ledger)) for (String f : Files.readAllLines(ledger)) Files.deleteIfExists(Paths.get(f));
    long t0 = System.nanoTime();
    // Must precede unpack, because fixXml consults fwPublic while each AAR is unpacked.
    fwPublic = frameworkPublic(aapt, framework);
    lap("framework dump", t0);

    // ---- unpack AARs ------------------------------------------------------------------
    List<Aar> aars = new ArrayList<>();
    for (Path p : mainAars) aars.add(unpack(p, classes, true));
    // Test-scope AARs only add their jars to the test class folder; they are not kept in aars, so
    // their resources and manifests take no part in aapt or merging.
    for (Path p : testAars) unpack(p, testClasses, false);
    // The file records the main AAR names; the up-to-date check only tests that it exists.
    Files.writeString(classes.resolve(".android-aar-classes"), String.join("\n", names(mainAars)));
    lap("unpack+fix", t0);

    // ---- manifest ---------------------------------------------------------------------
    Path merged = out.resolve("AndroidManifest.xml");
    // Returns the app manifest's package attribute, which becomes the package of the app's R and
    // Robolectric's custom package.
    String appPackage = mergeManifest(manifest, aars, merged, mergeManifests);

    // ---- assets: app first, then AARs (first copy wins, like AGP's app-over-library order)
    Path assets = out.resolve("assets");
    copyTreeNoOverwrite(appAssets, assets);
    for (Aar a : aars) copyTreeNoOverwrite(a.dir.resolve("assets"), assets);

    // ---- aapt -------------------------------------------------------------------------
    Path rSrc = out.resolve("r-src");
    Files.createDirectories(rSrc);
    // -m makes aapt write R.java under package directories inside rSrc, and -F is the
    // resources.ap_ that Robolectric loads.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", merged.toString(), "-I", framework.toString(),
        "-J", rSrc.toString(), "-F", apk.toString(),
        "--output-text-symbols", out.toString()));
    // The app's res directory is optional; AAR res directories follow in list order.
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    LinkedHashSet<String> extra = new LinkedHashSet<>();
    for (Aar a : aars) {
      if (Files.isDirectory(a.dir.resolve("res"))) { cmd.add("-S"); cmd.add(a.dir.resolve("res").toString()); }
      // pkg is null when an AAR has no manifest or no package attribute. A package equal to the
      // app's needs no extra R, since the app's R already lives there.
      if (a.pkg != null && !a.pkg.equals(appPackage)) extra.add(a.pkg);
    }
    // extraR=core,app.res: further packages whose R the sources name; each gets an R like an AAR's
    for (String p : opt.getOrDefault("extraR", "").split(","))
      if (!p.isBlank() && !p.trim().equals(appPackage)) extra.add(p.trim());
    // libraryR=aapt: aapt writes a full R.java per AAR package (~150 ms and 2.5 MB of source each);
    // libraryR=inherit (default): one full R for the app, and per AAR package an R whose nested
    // classes extend the app's (the JVM resolves getstatic androidx/core/R$attr.x through superclasses)
    boolean aaptLibraryR = "aapt".equals(opt.getOrDefault("libraryR", "inherit"));
    if (aaptLibraryR && !extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // Written before aapt runs, so it exists when run's failure message points at it; the
    // backslash-newline joins keep it shell-pasteable.
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
    run(cmd);
    lap("aapt", t0);

    // Has to follow aapt, because it reads and rewrites the app R.java that aapt just produced.
    if (!aaptLibraryR) libraryRClasses(rSrc, appPackage, extra);

    // ---- compile R classes into target/classes ----------------------------------------
    List<File> rFiles;
    try (Stream<Path> s = Files.walk(rSrc)) {
      // Collects the app's R and every library R, from either libraryR mode, for one javac call.
      rFiles = s.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
    }
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    if (javac == null) fail("no system Java compiler: run Maven with a JDK");
    lap("before javac", t0);
    Path rClasses = out.resolve("r-classes");
    Files.createDirectories(rClasses);
    try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
      // -proc:none skips annotation processing on the generated sources, and --release 11 fixes
      // the class-file level of the output.
      boolean ok = javac.getTask(null, fm, null,
          List.of("-d", rClasses.toString(), "-nowarn", "-proc:none", "-encoding", "UTF-8", "--release", "11"),
          null, fm.getJavaFileObjectsFromFiles(rFiles)).call();
      if (!ok) fail("javac failed on the generated R classes");
    }
    try (Stream<Path> s = Files.walk(rClasses)) {
      for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path d = classes.resolve(rClasses.relativize(p).toString());
        Files.createDirectories(d.getParent());
        Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
        // Each copied class is recorded so the next run's ledger pass deletes it before
        // rebuilding.
        extracted.add(d.toString());
      }
    }
    Files.write(ledger, extracted);
    lap("javac R", t0);

    // ---- Robolectric's build-system API file ------------------------------------------
    Files.createDirectories(testConfig.getParent());
    Properties tc = new Properties();
    tc.setProperty("android_merged_manifest", merged.toString());
    tc.setProperty("android_resource_apk", apk.toString());
    tc.setProperty("android_custom_package", appPackage);
    try (Writer w = Files.newBufferedWriter(testConfig)) {
      tc.store(w, "written by build-tools/AndroidResources.java; read by Robolectric's DefaultManifestFactory");
    }
    StringBuilder report = new StringBuilder();
    // One line per AAR name in sorted order, with the count of each kind of rewrite bump recorded.
    perAar.forEach((k, v) -> report.append(k).append(": ").append(v).append('\n'));
    Files.writeString(out.resolve("resource-fixes.txt"), report.toString());
    // Written last, so the up-to-date check can only pass after every earlier step has finished.
    Files.writeString(stamp, fingerprint);
    System.out.println("[android] " + aars.size() + " AARs (+" + testAars.size() + " test), "
        + rFiles.size() + " R classes, apk " + apk + "; resource fixes per AAR in "
        + out.resolve("resource-fixes.txt"));
  }

  /**
   * The nested class names are taken from the app's R.java and made non-final there. Each other
   * package then gets an R whose nested classes subclass the app's. With app package a.b and
   * nested class attr, androidx.core gets "public static final class attr extends a.b.R.attr", so
   * androidx.core.R.attr.x finds the app's inherited static field.
   */
  static void libraryRClasses(Path rSrc, String appPackage, Collection<String> packages) throws IOException {
    Path appR = rSrc.resolve(appPackage.replace('.', '/')).resolve("R.java");
    String text = Files.readString(appR);
    List<String> nested = new ArrayList<>();
    Matcher m = Pattern.compile("public static final class (\\w+) \\{").matcher(text);
    while (m.find()) nested.add(m.group(1));
    // Every nested class in the app's R loses final so the library R classes can extend it; the
    // nested names were captured before this change.
    Files.writeString(appR, text.replace("public static final class ", "public static class "));
    for (String pkg : packages) {
      StringBuilder sb = new StringBuilder("/* generated by build-tools/AndroidResources.java */\n")
          .append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
      for (String n : nested)
        sb.append("  public static final class ").append(n).append(" extends ").append(appPackage)
            .append(".R.").append(n).append(" { private ").append(n).append("() {} }\n");
      sb.append("}\n");
      write(rSrc.resolve(pkg.replace('.', '/')).resolve("R.java"), sb.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  // =====================================================================================
  static class Aar {
    Path file, dir;
    String name, pkg;
  }

  static List<Path> readList(Path f) throws IOException {
    if (!Files.exists(f)) return List.of();
    List<Path> r = new ArrayList<>();
    // The list is one line joined by the platform path separator. Only entries ending in .aar are
    // kept, and an empty file splits to a single blank entry that is skipped.
    for (String s : Files.readString(f).trim().split(Pattern.quote(File.pathSeparator)))
      if (!s.isBlank() && s.endsWith(".aar")) r.add(Paths.get(s.trim()));
    return r;
  }

  static List<String> names(List<Path> l) {
    return l.stream().map(AndroidResources::aarName).collect(Collectors.toList());
  }

  /** .../androidx/core/core/1.12.0/core-1.12.0.aar -> core_core-1.12.0 */
  static String aarName(Path p) {
    // Relies on the Maven repository layout group/artifact/version/file, and takes only the last
    // group segment, so the path needs at least three parent directories.
    Path version = p.getParent(), artifact = version.getParent(), group = artifact.getParent();
    return group.getFileName() + "_" + artifact.getFileName() + "-" + version.getFileName();
  }

  static Aar unpack(Path file, Path classesDir, boolean withResources) throws IOException {
    Aar a = new Aar();
    a.file = file;
    a.name = aarName(file);
    a.dir = out.resolve("aar").resolve(a.name);
    // bump files its counts under current, and jetifyCurrent enables class and XML renaming only
    // for AARs outside the androidx and com/google/android paths.
    current = a.name;
    String path = file.toString().replace('\\', '/');
    jetifyCurrent = !path.contains("/androidx/") && !path.contains("/com/google/android/");
    Files.createDirectories(a.dir);
    // XML is buffered, not written at once, because macro definitions from every file must be
    // known before any file is rewritten. The TreeMap fixes the processing order by entry name.
    Map<String, byte[]> resXml = new TreeMap<>();
    try (ZipFile zf = new ZipFile(file.toFile())) {
      for (ZipEntry e : Collections.list(zf.entries())) {
        if (e.isDirectory()) continue;
        String n = e.getName();
        // Jars go into the class folder for both scopes; for a test-scope AAR every other entry is
        // skipped.
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (InputStream in = zf.getInputStream(e)) { extractJar(in, classesDir, a.name); }
        } else if (!withResources) {
          continue;
        } else if (n.equals("AndroidManifest.xml") || n.startsWith("assets/")) {
          write(a.dir.resolve(n), zf.getInputStream(e).readAllBytes());
        } else if (n.startsWith("res/")) {
          // "res/values-v31/values.xml" gives "values-v31". A file directly under res/ has no
          // second slash, and Math.max turns the -1 into an empty name rather than a bad index.
          String dir = n.substring(4, Math.max(4, n.indexOf('/', 4)));
          // The version qualifier must end the name or be followed by '-'. So "values-v31" and
          // "values-night-v31" are dropped against level 29, while "layout-v21" is kept.
          Matcher v = Pattern.compile("-v(\\d+)(?=-|$)").matcher(dir);
          if (v.find() && Integer.parseInt(v.group(1)) > frameworkApi) {
            bump("dropped res/" + dir + " (API > " + frameworkApi + ")");
            continue;
          }
          byte[] b = zf.getInputStream(e).readAllBytes();
          // Non-XML resources such as images are written unchanged straight away.
          if (n.endsWith(".xml")) resXml.put(n, b);
          else write(a.dir.resolve(n), b);
        }
      }
    }
    if (!withResources) return a;
    Map<String, String> macros = new HashMap<>();
    // Definitions from all of this AAR's XML files share one map; a later file's definition of the
    // same name replaces an earlier one.
    Pattern macroDef = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    for (byte[] b : resXml.values()) {
      Matcher m = macroDef.matcher(new String(b, StandardCharsets.UTF_8));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Map.Entry<String, byte[]> e : resXml.entrySet()) {
      String n = e.getKey();
      // Unlike above, this takes the folder name without a fallback, so it expects each XML file
      // to sit inside a subdirectory of res/.
      String dir = n.substring(4, n.indexOf('/', 4));
      String t = new String(e.getValue(), StandardCharsets.UTF_8);
      write(a.dir.resolve(n), fixXml(dir, t, macros).getBytes(StandardCharsets.UTF_8));
    }
    Path mf = a.dir.resolve("AndroidManifest.xml");
    if (Files.exists(mf)) {
      // The package is read from the raw manifest text by the first package="..." match, without
      // parsing the XML.
      Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(mf));
      if (m.find()) a.pkg = m.group(1);
    }
    return a;
  }

  /**
   * Paths of every file this run wrote into a class folder. extractJar checks it to tell its own
   * service files apart, and main saves it as the ledger.
   */
  static Set<String> extracted = new LinkedHashSet<>();

  static void extractJar(InputStream in, Path dest, String from) throws IOException {
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      // Jar manifests and signature files such as META-INF/X.SF are not copied into the shared
      // class folder.
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"))
        continue;
      Path p = dest.resolve(n).normalize();
      // An entry whose normalized path leaves dest, such as "../x.class", is skipped.
      if (!p.startsWith(dest)) continue;
      byte[] b = zin.readAllBytes();
      // Appending only happens when this run already wrote the file. A service file left from
      // elsewhere is overwritten, and the newline keeps the last line of the earlier file apart
      // from the first new one.
      if (n.startsWith("META-INF/services/") && Files.exists(p) && extracted.contains(p.toString())) {
        // several libraries, one service file
        Files.write(p, ("\n" + new String(b, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8),
            StandardOpenOption.APPEND);
        continue;
      }
      extracted.add(p.toString());
      if (n.endsWith(".class") && jetifyCurrent) b = jetifyClass(b);
      // The later library's module file still replaces the earlier one below; the message only
      // reports that their contents differed.
      if (n.endsWith(".kotlin_module") && Files.exists(p) && !Arrays.equals(b, Files.readAllBytes(p)))
        System.out.println("[android] warning: " + n + " from " + from + " replaces another library's module file");
      write(p, b);
    }
  }

  // ---- resource rewriting for aapt v1 + API-29 framework ------------------------------
  static final Pattern MACRO_DEF = Pattern.compile("\\s*<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  static final Pattern PCT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)\\s*</dimen>");
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
  /**
   * Group 1 holds the attributes of the opening tag; group 2 is either "/>" or the whole body up
   * to </attr>.
   */
  static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL);
  static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
  static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
  /**
   * Leading whitespace is consumed so a removed item takes its indentation with it; only items
   * naming android: attributes match.
   */
  static final Pattern ITEM = Pattern.compile("\\s*<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(?:/>|>.*?</item>)", Pattern.DOTALL);
  static final Pattern XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");
  /**
   * For android:tint="?android:attr/colorAccent", group 1 is "?", group 2 "attr" and group 3
   * "colorAccent". In "?android:colorAccent" group 2 is null and the type defaults to attr.
   */
  static final Pattern FW_REF_ATTR = Pattern.compile("\\s+[A-Za-z_:]+=\"([@?])android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)\"");
  static final Pattern FW_REF_ELEM = Pattern.compile("\\s*<(\\w+)\\b[^>]*>\\s*([@?])android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)\\s*</\\1>");

  static String fixXml(String dir, String t, Map<String, String> macros) {
    // o keeps the input so the method can tell afterwards whether anything changed.
    String o = t;
    if (jetifyCurrent && t.contains("android.support.")) {
      // Class names appear dotted in XML, so each slash mapping is applied in dotted form, in
      // table order.
      for (String[] m : SUPPORT_TO_ANDROIDX) t = t.replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
      if (!t.equals(o)) bump("support library names -> androidx");
    }
    // aapt2's <macro> (material >= 1.8): inline the value, drop the definition
    t = MACRO_DEF.matcher(t).replaceAll("");
    t = replace(MACRO_REF, t, m -> {
      String v = macros.get(m.group(1));
      // A reference to an undefined macro is left as written.
      if (v == null) return m.group();
      bump("@macro inlined");
      return v;
    });
    // aapt2 shorthand <id name="x"/>
    t = replace(ID_TAG, t, m -> { bump("<id> -> <item type=\"id\">"); return "<item type=\"id\" name=\"" + m.group(1) + "\"/>"; });
    // aapt v1 takes a fraction dimen only as <item type="dimen">
    t = replace(PCT_DIMEN, t, m -> { bump("% dimen -> <item type=\"dimen\">"); return "<item name=\"" + m.group(1) + "\" type=\"dimen\">" + m.group(2) + "</item>"; });
    // declare-styleable: duplicates, format on android: attrs, android: attrs newer than the framework
    t = replace(STYLEABLE, t, sm -> {
      // A fresh set for each declare-styleable, so the same attr in two different styleables is
      // kept in both.
      Set<String> seen = new HashSet<>();
      return replace(ATTR, sm.group(), am -> {
        Matcher nm = NAME.matcher(am.group(1));
        if (!nm.find()) return am.group();
        String name = nm.group(1);
        if (!seen.add(name)) { bump("duplicate styleable attr removed"); return ""; }
        if (!name.startsWith("android:")) return am.group();
        String local = name.substring(8);
        if (!fwPublic.contains("attr/" + local)) {
          // keep R.styleable.<Styleable>_android_<attr> (library code reads it) via a local attr
          bump("android:" + local + " -> local attr android_" + local);
          // Any android: attribute missing from the framework's public set becomes a local attr.
          // lStar gets float, and every other gets a broad format list.
          return "<attr name=\"android_" + local + "\" format=\"" + ("lStar".equals(local) ? "float"
              : "reference|string|integer|boolean|color|float|dimension|fraction") + "\"/>";
        }
        if (FORMAT.matcher(am.group(1)).find()) {
          bump("format removed from android: attr");
          // The tag is rebuilt from the name and group 2 alone, so any other attributes on the
          // opening tag are dropped together with format.
          return "<attr name=\"" + name + "\"" + am.group(2);
        }
        return am.group();
      });
    });
    // style items and XML attributes naming android: attrs the framework does not know
    t = replace(ITEM, t, m -> {
      if (fwPublic.contains("attr/" + m.group(1))) return m.group();
      bump("item android:" + m.group(1) + " removed");
      return "";
    });
    t = replace(XML_ATTR, t, m -> {
      if (fwPublic.contains("attr/" + m.group(1))) return m.group();
      bump("attribute android:" + m.group(1) + " removed");
      return "";
    });
    // references to framework resources the framework does not know
    t = replace(FW_REF_ATTR, t, m -> {
      // A reference without a type, like ?android:foo, is checked as attr/foo.
      String type = m.group(2) != null ? m.group(2) : "attr";
      if (fwPublic.contains(type + "/" + m.group(3))) return m.group();
      bump("attribute with @android:" + type + "/" + m.group(3) + " removed");
      return "";
    });
    t = replace(FW_REF_ELEM, t, m -> {
      String type = m.group(3) != null ? m.group(3) : "attr";
      if (fwPublic.contains(type + "/" + m.group(4))) return m.group();
      bump("element with @android:" + type + "/" + m.group(4) + " removed");
      return "";
    });
    // aapt v1 cannot resolve forward @id references inside a file
    if (!dir.startsWith("values")) t = t.replace("\"@id/", "\"@+id/");
    // Counted once per changed file, in addition to the per-rewrite counts above.
    if (!t.equals(o)) bump("files rewritten");
    return t;
  }

  interface Rep { String apply(Matcher m); }

  /**
   * quoteReplacement keeps '$' and '\' in the callback's text literal. A callback that returns ""
   * deletes the match.
   */
  static String replace(Pattern p, String s, Rep r) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(r.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  static Map<String, Map<String, Integer>> perAar = new TreeMap<>();
  /**
   * "?" collects any counts recorded before the first AAR is unpacked.
   */
  static String current = "?";
  static boolean jetifyCurrent;

  static void lap(String what, long t0) {
    // Prints only with -Dandroid.timing=true. Each figure is the total elapsed since t0, not the
    // time of that step alone.
    if (Boolean.getBoolean("android.timing")) System.out.printf("[android] %-12s %6d ms%n", what, (System.nanoTime() - t0) / 1_000_000);
  }

  static void bump(String k) {
    // Nested TreeMaps keep both the AAR names and the fix names sorted in the report.
    perAar.computeIfAbsent(current, x -> new TreeMap<>()).merge(k, 1, Integer::sum);
  }

  static Set<String> frameworkPublic(String aapt, Path framework) throws Exception {
    Process p;
    try {
      // stderr is merged into stdout so the single reader below drains all output.
      p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
    } catch (IOException e) {
      fail("cannot run " + aapt + " (" + e.getMessage() + "): apt-get install aapt android-framework-res");
      // fail exits the JVM, so this return is never reached; it lets the compiler see p as always
      // assigned.
      return null;
    }
    Set<String> s = new HashSet<>();
    // Only spec lines for package 0x01, the framework, match. The type may contain hyphens and the
    // name runs up to the colon, giving keys like "attr/theme".
    Pattern spec = Pattern.compile("spec resource 0x01[0-9a-f]{6} android:([a-z-]+)/([^:]+): flags=0x([0-9a-f]{8})");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) {
        Matcher m = spec.matcher(l);
        // 0x40000000 = SPEC_PUBLIC; the low bits are the configurations the value varies with
        if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) s.add(m.group(1) + "/" + m.group(2));
      }
    }
    // A non-zero exit or an empty set stops the build, so fixXml never runs against an empty
    // framework list.
    if (p.waitFor() != 0 || s.isEmpty()) fail("could not list " + framework + " with " + aapt);
    return s;
  }

  // ---- manifest merging (subset of AGP: components, permissions, tools:node="remove") --
  static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver",
      "provider", "meta-data", "uses-library", "profileable");

  static String mergeManifest(Path appManifest, List<Aar> aars, Path outFile, boolean merge) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document app = f.newDocumentBuilder().parse(appManifest.toFile());
    Element root = app.getDocumentElement();
    String pkg = root.getAttribute("package");
    Element application = child(root, "application");
    Set<String> removed = new HashSet<>();
    Map<String, Element> byName = new HashMap<>();
    if (application != null) {
      for (Element e : children(application)) {
        String n = expandName(e.getAttributeNS(ANDROID_NS, "name"), pkg);
        // An app element marked tools:node="remove" is dropped, and its key (for example
        // "activity:a.b.Main") is recorded so no library can add it back. children returns a
        // snapshot list, so removing here does not skip siblings.
        if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) { removed.add(e.getTagName() + ":" + n); application.removeChild(e); }
        else byName.put(e.getTagName() + ":" + n, e);
      }
    }
    Set<String> perms = new HashSet<>();
    // Keys of all top-level elements, such as "uses-permission:android.permission.INTERNET", so a
    // library's copy of an element the app already has is not added twice.
    for (Element e : children(root)) perms.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
    if (merge) {
      for (Aar a : aars) {
        Path mf = a.dir.resolve("AndroidManifest.xml");
        if (!Files.exists(mf)) continue;
        // The placeholder is replaced in the text before parsing, which is why the manifest is
        // parsed from bytes rather than from the file.
        String text = Files.readString(mf).replace("${applicationId}", pkg);
        Document lib = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        Element lroot = lib.getDocumentElement();
        for (Element e : children(lroot)) {
          String tag = e.getTagName();
          // startsWith also admits variants such as uses-permission-sdk-23. insertBefore with a
          // null application appends at the end of the root.
          if ((tag.startsWith("uses-permission") || tag.equals("permission") || tag.equals("uses-feature"))
              && perms.add(tag + ":" + e.getAttributeNS(ANDROID_NS, "name"))) {
            root.insertBefore(app.importNode(e, true), application);
          }
        }
        Element lapp = child(lroot, "application");
        // Library components are merged only when both the library and the app manifest have an
        // application element.
        if (lapp == null || application == null) continue;
        for (Element e : children(lapp)) {
          if (!COMPONENTS.contains(e.getTagName())) continue;
          // Names are expanded against the library's own package, so ".Foo" in package x.y becomes
          // "x.y.Foo".
          String key = e.getTagName() + ":" + expandName(e.getAttributeNS(ANDROID_NS, "name"), lroot.getAttribute("package"));
          if (removed.contains(key)) continue;
          Element have = byName.get(key);
          if (have == null) {
            Element imp = (Element) app.importNode(e, true);
            // The full name is written back, since a relative name would otherwise be read against
            // the app's package.
            imp.setAttributeNS(ANDROID_NS, "android:name", key.substring(key.indexOf(':') + 1));
            application.appendChild(imp);
            byName.put(key, imp);
          } else {
            // same component from several libraries (androidx.startup's InitializationProvider):
            // merge the <meta-data> children, honouring tools:node="remove" on the app's side
            Set<String> metas = new HashSet<>();
            for (Element c : children(have)) {
              String cn = c.getAttributeNS(ANDROID_NS, "name");
              // These removal marks use a "meta:" key with no component prefix, so a removed
              // meta-data name stays blocked for every later component and library.
              if ("remove".equals(c.getAttributeNS(TOOLS_NS, "node"))) { removed.add("meta:" + cn); have.removeChild(c); }
              else metas.add(cn);
            }
            for (Element c : children(e)) {
              String cn = c.getAttributeNS(ANDROID_NS, "name");
              if (!removed.contains("meta:" + cn) && metas.add(cn)) have.appendChild(app.importNode(c, true));
            }
          }
        }
      }
    }
    // tools: attributes are stripped only after merging, because the removal markers had to be
    // read first.
    stripTools(root);
    // Blank text nodes are removed so the layout of the output comes only from the indenting
    // transformer.
    stripWhitespace(root);
    Transformer tr = TransformerFactory.newInstance().newTransformer();
    tr.setOutputProperty(OutputKeys.INDENT, "yes");
    tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    Files.createDirectories(outFile.getParent());
    tr.transform(new DOMSource(app), new StreamResult(outFile.toFile()));
    return pkg;
  }

  /**
   * ".Foo" and "Foo" both become pkg.Foo, a name containing a dot is kept as written, and null or
   * empty names are returned unchanged.
   */
  static String expandName(String n, String pkg) {
    if (n == null || n.isEmpty()) return n;
    if (n.startsWith(".")) return pkg + n;
    if (!n.contains(".")) return pkg + "." + n;
    return n;
  }

  static void stripTools(Element e) {
    NamedNodeMap at = e.getAttributes();
    // The loop walks backwards because removing an attribute shifts the later indices of the live
    // attribute map.
    for (int i = at.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) at.item(i);
      if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().equals("xmlns:tools"))) e.removeAttributeNode(a);
    }
    for (Element c : children(e)) stripTools(c);
  }

  static void stripWhitespace(Node n) {
    for (Node c = n.getFirstChild(); c != null; ) {
      // The next sibling is saved first because a removed node no longer links to its siblings.
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getTextContent().isBlank()) n.removeChild(c);
      else if (c.getNodeType() == Node.ELEMENT_NODE) stripWhitespace(c);
      c = next;
    }
  }

  static Element child(Element e, String tag) {
    for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
    return null;
  }

  /**
   * Returns a new list of element children only, so callers may remove nodes while looping over
   * it.
   */
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element) l.add((Element) n);
    return l;
  }

  // ---- small helpers -------------------------------------------------------------------
  static String fingerprint(List<Path> main, List<Path> test, Path manifest, Path res, Path assets, Path fw)
      throws Exception {
    StringBuilder sb = new StringBuilder();
    List<Path> all = new ArrayList<>();
    // The null separates main from test AARs, so moving an AAR between scopes changes the hash.
    all.addAll(main); all.add(null); all.addAll(test);
    all.add(manifest); all.add(fw);
    // Includes this script, so editing it forces a rebuild.
    all.add(base.resolve(opt.getOrDefault("self", "build-tools/AndroidResources.java")));
    for (Path root : new Path[] {res, assets}) {
      if (!Files.isDirectory(root)) continue;
      try (Stream<Path> s = Files.walk(root)) { s.filter(Files::isRegularFile).sorted().forEach(all::add); }
    }
    for (Path p : all) {
      if (p == null) { sb.append("--\n"); continue; }
      sb.append(p).append(' ');
      // Each file contributes its size and modification time, not its content; a missing file
      // contributes its path alone.
      if (Files.exists(p)) sb.append(Files.size(p)).append(' ').append(Files.getLastModifiedTime(p).toMillis());
      sb.append('\n');
    }
    sb.append(opt);
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    // HexFormat needs Java 17 or later.
    return HexFormat.of().formatHex(md.digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // All output is read before waitFor, and stderr is merged into it, so the child process cannot
    // block on a full pipe.
    String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (!text.isBlank()) System.out.print(text);
    if (rc != 0) fail("aapt failed (" + rc + "); command in " + out.resolve("aapt-command.txt"));
  }

  // ---- jetifier: the pre-AndroidX libraries (material-dialogs 0.9, MaterialEditText, sticky headers,
  // ...) name support-library classes that the AndroidX artifacts on the class path hold under new names
  static final String[][] SUPPORT_TO_ANDROIDX = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"},
    {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
    {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
    {"android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"},
    {"android/support/v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"},
    {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
    {"android/support/v4/util/LongSparseArray", "androidx/collection/LongSparseArray"},
    {"android/support/v4/app/FragmentStatePagerAdapter", "androidx/fragment/app/FragmentStatePagerAdapter"},
    {"android/support/v4/app/FragmentManager", "androidx/fragment/app/FragmentManager"},
    {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
    {"android/support/media/ExifInterface", "androidx/exifinterface/media/ExifInterface"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
    {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
    {"android/support/v7/widget/", "androidx/appcompat/widget/"},
  };

  static String jetify(String s) {
    // Names without the support prefix are returned untouched, without scanning the table.
    if (!s.contains("android/support/")) return s;
    for (String[] m : SUPPORT_TO_ANDROIDX) s = s.replace(m[0], m[1]);
    return s;
  }

  /** Rewrites the support-library names in a class file's constant pool (its UTF-8 entries). */
  static byte[] jetifyClass(byte[] b) throws IOException {
    // ISO-8859-1 maps each byte to one char, so this tests the raw class bytes; ASCII names read
    // the same in modified UTF-8.
    if (!new String(b, StandardCharsets.ISO_8859_1).contains("android/support/")) return b;
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length + 256);
    // This local out hides the static output directory inside this method.
    DataOutputStream out = new DataOutputStream(bo);
    out.writeInt(in.readInt());      // magic
    out.writeInt(in.readInt());      // minor, major
    int count = in.readUnsignedShort();
    out.writeShort(count);
    // Constant pool indices start at 1, and count is one more than the number of slots.
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        // Tag 1 is Utf8. readUTF and writeUTF use the same modified UTF-8 with a two-byte length
        // prefix as the class format, so a renamed string can change length.
        case 1: out.writeUTF(jetify(in.readUTF())); break;
        // Integer, Float, the three member refs, NameAndType, Dynamic and InvokeDynamic each carry
        // four bytes.
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        // Long and Double take two pool slots, hence the extra i++.
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        // Class, String, MethodType, Module and Package each carry one two-byte index.
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        // MethodHandle is a one-byte kind followed by a two-byte index.
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        default: throw new IOException("unknown constant pool tag " + tag);
      }
    }
    // The rest of the class refers to the pool only by index, and no index moves, so it is copied
    // unchanged.
    in.transferTo(out);
    out.flush();
    // Counted once per rewritten class file.
    bump("support library names -> androidx in classes");
    return bo.toByteArray();
  }

  static void write(Path p, byte[] b) throws IOException {
    Files.createDirectories(p.getParent());
    Files.write(p, b);
  }

  /**
   * A file already at the target is kept, so whichever source is copied first wins; a missing
   * source directory is skipped.
   */
  static void copyTreeNoOverwrite(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path d = to.resolve(from.relativize(p).toString());
        if (!Files.exists(d)) { Files.createDirectories(d.getParent()); Files.copy(p, d); }
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order deletes the contents of each directory before the directory itself.
      for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
    }
  }

  static void fail(String msg) {
    System.err.println("[android] ERROR: " + msg);
    // Exits with status 1, so no statement after a fail call runs.
    System.exit(1);
  }
}
