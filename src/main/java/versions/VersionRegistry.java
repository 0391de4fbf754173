/*
 * Holds the process-wide set of registered library versions, kept in registration order or
 * unordered depending on the constructor argument.
 */
package versions;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Version registry that contains the set of registered libraries.
 */
public class VersionRegistry {

  /**
   * Not assigned here; volatile makes a write on one thread visible to readers on other threads.
   */
  public static volatile VersionRegistry instance;

  public final Set<LibraryVersionInfo> libraries;

  // Type 1 keeps the registration order, any other type uses an unordered set.
  public VersionRegistry(int type) {
    if (type != 1) {
      this.libraries = new HashSet<>();
      return;
    }
    this.libraries = new LinkedHashSet<>();
  }
}
