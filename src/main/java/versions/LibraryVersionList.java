/*
 * Builds a space-separated "name/version" string from a set of library versions once, at
 * construction. On describe() it appends the libraries currently held by the shared
 * VersionRegistry. The registry set is read while holding a lock on that set.
 */
package versions;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class LibraryVersionList implements VersionDescriptor {
  public final String version;
  public final VersionRegistry registry;

  public LibraryVersionList(Set<LibraryVersionInfo> versions, VersionRegistry registry) {
    this.version = formatVersions(versions);
    this.registry = registry;
  }

  /**
   * Entries follow the set's iteration order, with one space between them and none at the end. For
   * example, {a 1.0, b 2} gives "a/1.0 b/2", and an empty set yields an empty string.
   */
  public static String formatVersions(final Set<LibraryVersionInfo> versions) {
    StringBuilder stringBuilder = new StringBuilder();
    final Iterator<LibraryVersionInfo> iterator = versions.iterator();
    while (iterator.hasNext()) {
      LibraryVersionInfo version = iterator.next();
      stringBuilder.append(version.getLibraryName());
      stringBuilder.append('/');
      stringBuilder.append(version.getVersion());

      if (iterator.hasNext()) {
        stringBuilder.append(' ');
      }
    }

    return stringBuilder.toString();
  }

  @Override
  public String describe() {
    final Set<LibraryVersionInfo> registeredLibs;
    synchronized (this.registry.libraries) {
      // Collections.unmodifiableSet gives a read-only view rather than a copy; formatVersions
      // later iterates a copy taken under the lock below.
      registeredLibs = Collections.unmodifiableSet(this.registry.libraries);
    }
    // With nothing registered, the result is just the string fixed at construction, with no
    // trailing space.
    if (registeredLibs.isEmpty()) {
      return this.version;
    }

    final Set<LibraryVersionInfo> currentLibs;
    synchronized (this.registry.libraries) {
      currentLibs = Collections.unmodifiableSet(new LinkedHashSet<>(this.registry.libraries));
    }
    return this.version + ' ' + formatVersions(currentLibs);
  }
}
