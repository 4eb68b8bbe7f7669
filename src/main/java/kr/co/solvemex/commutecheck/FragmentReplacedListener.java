/*
 * Empty marker interface; BaseActivity implements it, but it declares no methods.
 */
package kr.co.solvemex.commutecheck;

public interface FragmentReplacedListener {
}
