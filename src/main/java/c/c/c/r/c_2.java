/*
 * Builds a space-separated string of name/version pairs once at construction. Each call to a()
 * then appends the pairs currently returned by its d_2.
 */
package c.c.c.r;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements f_2 {
  public final String a;
  public final d_2 b;

  // Joins the entries as "name/version" pairs separated by spaces.
  public static String a(Set<e_2> libraries) {
    StringBuilder result = new StringBuilder();
    for (Iterator<e_2> i = libraries.iterator(); i.hasNext();) {
      // Each entry must be an a_2 for this cast; two pairs give "x/1 y/2", and an empty set gives
      // "".
      a_2 libraryVersion = (a_2) i.next();
      result.append(libraryVersion.a)
          .append('/')
          .append(libraryVersion.b);
      if (i.hasNext()) {
        result.append(' ');
      }
    }
    return result.toString();
  }

  public c_2(Set<e_2> libraries, d_2 dependencies) {
    this.a = a(libraries);
    this.b = dependencies;
  }

  public String a() {
    // When b.a() is empty the stored string is returned alone, with no trailing space.
    if (b.a().isEmpty()) {
      return a;
    } else {
      return a + " " + a(b.a());
    }
  }
}
