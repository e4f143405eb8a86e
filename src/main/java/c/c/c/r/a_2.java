/*
 * Immutable pair of a library name and a version, both rejected when null, with field-based
 * equality and hashing.
 */
package c.c.c.r;

public final class a_2 extends e_2 {
  public final String a;
  public final String b;

  public a_2(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.a = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.b = version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof e_2) {
      a_2 that = (a_2) o;
      return a.equals(that.a) && b.equals(that.b);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplication binds tighter than XOR, so this is ((hash of a XOR 0xf4243) times 1000003)
    // XOR hash of b; equal pairs always hash alike.
    return (a.hashCode() ^ 0xf4243) * 1000003 ^ b.hashCode();
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + a + ", version=" + b + "}";
  }
}
