/*
 * Empty interface with no members; c_2 implements it.
 */
package c.c.c.r;

public interface f_2 {
}
