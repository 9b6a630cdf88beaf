/*
 * Combines k5.f_2 and k5.d_2, exposing the owning b_2 through m().
 */
package m5;

public interface e_2 extends k5.f_2, k5.d_2 {
    b_2 m();
}
