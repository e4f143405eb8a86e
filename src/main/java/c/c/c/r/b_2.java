/*
 * Shared stateless factory whose a method builds a c_2 from container.c(e_2.class) and d_2.b().
 */
package c.c.c.r;

import c.c.c.g.i;

public final class b_2 implements i {
  public static final b_2 a = new b_2();

  @Override
  public Object a(c.c.c.g.e_2 container) {
    return new c_2(
        container.c(e_2.class),
        d_2.b());
  }
}
