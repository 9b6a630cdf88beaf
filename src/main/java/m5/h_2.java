/*
 * Null-checks the given b_2 with n_2.e, then returns its k_2 from e().
 */
package m5;

import M4.n_2;

import n5.k_2;

public abstract class h_2 {
    public static final k_2 a(b_2 json) {
    	  n_2.e(json, "<this>");
          return json.e();
    }
}
